package app.events

import app.sync.DefaultContentAndProgressSynchronizer
import io.reactivex.rxjava3.functions.Consumer

/**
 * Logs an error of a background refresh of the synchronizer.
 */
class SwitchErrorConsumer(private val owner: DefaultContentAndProgressSynchronizer, private val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        owner.log.error(error, "Background refresh failed")
    }
}
