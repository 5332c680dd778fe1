/*
 * Clears the fragment's scroller for a new first page. Each batch resets offset to -1 and page to
 * 1 and empties items and subject. Loading is turned off afterward, so a fresh page request can
 * follow.
 */
package app.alvonix

import app.util2.AppUtils

class ScrollerResetHandler(private val fragment: AlvoNixFragment) :
    (AppUtils.UpdateCommand.Batch) -> Unit {

    override fun invoke(batch: AppUtils.UpdateCommand.Batch) {
        fragment.infiniteScroller.offset = -1
        with(fragment.infiniteScroller.adapter()) {
            page = 1
            items.clear()
            subject.clear()
            logger().log("InfiniteAdapter -> RESET", null)
        }
        fragment.infiniteScroller.adapter().setLoading(false)
    }
}
