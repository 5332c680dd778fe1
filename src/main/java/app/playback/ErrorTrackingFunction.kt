package app.playback

import app.rx.state.ErrorSubject
import io.reactivex.rxjava3.functions.Consumer

/**
 * The value part of error tracking: values of the tracked stream pass on untouched and
 * [errorTracker] is not told of them (only errors go to it, through ErrorTrackingConsumer).
 * [kind] is the selector the caller passes.
 */
class ErrorTrackingFunction(
    private val errorTracker: ErrorSubject,
    private val kind: Int
) : Consumer<Any?> {
    override fun accept(value: Any?) {}
}
