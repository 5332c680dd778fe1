package app.sync

import io.reactivex.rxjava3.functions.Consumer
import repository.ResultState
import java.util.Timer
import java.util.TimerTask

/**
 * The outcome of sending the stored unit updates: when more are left, the next batch is sent;
 * when the sync failed, it is tried again a refresh period later; otherwise the caller's
 * [callback] is told that the sync is over.
 */
class ProgressRefreshConsumer(
    private val owner: DefaultContentAndProgressSynchronizer,
    private val callback: (() -> Unit)?,
    private val force: Boolean
) : Consumer<ResultState> {
    override fun accept(state: ResultState) {
        when {
            state.success && state.remainingCount > 0 -> owner.refreshProgress(force, callback)
            !state.success -> {
                val timer = Timer(true)
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        try {
                            ProgressRefreshTask(owner, force).run()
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
