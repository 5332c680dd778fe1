package app.events

import app.sync.DefaultContentAndProgressSynchronizer
import io.reactivex.rxjava3.functions.Consumer

/**
 * A sync of the synchronizer failed: the error is logged and the caller's [callback] told that
 * the sync is over.
 */
class SwitchCallbackConsumer(
    private val owner: DefaultContentAndProgressSynchronizer,
    private val callback: (() -> Unit)?,
    private val kind: Int
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        owner.log.error(error, "Sync failed")
        callback?.invoke()
    }
}
