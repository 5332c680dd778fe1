/*
 * Timer task that runs a progress refresh with its force flag and no callback.
 */
package app.sync

import java.util.TimerTask

class ProgressRefreshTask(val synchronizer: DefaultContentAndProgressSynchronizer, val force: Boolean) : TimerTask() {
    override fun run() { synchronizer.refreshProgress(force, null) }
}
