/*
 * Maps a batch update to its item count.
 */
package app.alvonix

import app.util2.AppUtils

object ListSizeSelector : (AppUtils.UpdateCommand.Batch) -> Int {

    override fun invoke(
        it: AppUtils.UpdateCommand.Batch
    ): Int {
        return it.items.size
    }
}
