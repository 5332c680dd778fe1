/*
 * Resets the shared TestViewModel result so that CanRetryCheck fails until a new retry is
 * requested.
 */
package app.domain

import app.common.Box

/**
 * Clears the retry request flag.
 */
class ClearRetryAction(private val state: TestViewModel) : Function1<Box<*>, Any> {
    override fun invoke(it: Box<*>): Any {
        state.result.retryRequested = false
        return Unit
    }
}
