package app.sync

import io.reactivex.rxjava3.functions.Consumer
import repository.ListResultState
import java.util.Timer
import java.util.TimerTask

/**
 * The outcome of sending the stored unit views: when more are left, the next batch is sent; when
 * the sync failed, it is tried again a refresh period later; otherwise the caller's [callback] is
 * told that the sync is over.
 */
class CoursesRefreshConsumer(
    private val owner: DefaultContentAndProgressSynchronizer,
    private val callback: (() -> Unit)?,
    private val force: Boolean
) : Consumer<ListResultState> {
    override fun accept(state: ListResultState) {
        when {
            state.success && state.remainingCount > 0 -> owner.refreshCourses(force, callback)
            !state.success -> {
                val timer = Timer(true)
                val task = CoursesRefreshTask(owner, force)
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        try {
                            task.run()
                        } finally {
                            timer.cancel()
                        }
                    }
                }, owner.refreshPeriodSeconds * 1000L)
                callback?.invoke()
            }
            else -> callback?.invoke()
        }
    }
}
