/*
 * Timer task that runs a course refresh with its force flag and no callback.
 */
package app.sync

import java.util.TimerTask

class CoursesRefreshTask(val synchronizer: DefaultContentAndProgressSynchronizer, val force: Boolean) : TimerTask() {
    override fun run() { synchronizer.refreshCourses(force, null) }
}
