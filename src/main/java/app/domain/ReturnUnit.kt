package app.domain

import app.unit.LoginPresenter

/**
 * Ignores the event and returns Unit.
 */
object ReturnUnit : Function1<LoginPresenter.Event, Any> {
    /**
     * The result type is Any, so Unit has to be returned explicitly.
     */
    override fun invoke(it: LoginPresenter.Event): Any {
        return Unit
    }
}
