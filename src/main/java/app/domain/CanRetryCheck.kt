package app.domain

import app.common.Box

/**
 * Passes when the result is not done and a retry was requested.
 */
class CanRetryCheck(private val state: TestViewModel) : Function1<Box<*>, Any> {
    override fun invoke(it: Box<*>): Any {
        val r = state.result
        // A done result blocks a retry even while retryRequested is still set.
        return !r.done && r.retryRequested
    }
}
