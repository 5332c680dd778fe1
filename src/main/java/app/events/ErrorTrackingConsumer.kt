package app.events

import app.rx.state.ErrorSubject
import io.reactivex.rxjava3.functions.Consumer

/**
 * The error part of error tracking: each error of the tracked stream is handed to [errorTracker],
 * whose subscribers then see it. [kind] is the selector the caller passes; this consumer has one
 * behaviour whatever it is.
 */
class ErrorTrackingConsumer(
    private val errorTracker: ErrorSubject,
    private val kind: Int
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        errorTracker.onError(error)
    }
}
