package app.domain

import app.unit.LoginPresenter

/**
 * Maps any event to whether the current result is marked done.
 */
class DoneSelector(private val state: TestViewModel) : Function1<LoginPresenter.Event, Any> {
    /**
     * Reads the flag at call time and never inspects the event argument.
     */
    override fun invoke(it: LoginPresenter.Event): Any = state.result.done
}
