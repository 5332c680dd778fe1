package app.domain

import app.common.Box
import app.unit.LoginPresenter

/**
 * Wraps the current result value in a new Box.
 */
class WrapResult(private val state: TestViewModel) : Function1<LoginPresenter.Event, Any> {
    override fun invoke(it: LoginPresenter.Event): Any {
        // Builds a new Box on every call, even when the value is null.
        return Box(state.result.value)
    }
}
