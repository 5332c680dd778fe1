/*
 * Ignores its Unit input and returns the view model's current state payload.
 */
package app.login

class LoginStateSelector(val owner: LoginViewModel) : (Unit) -> Any? {
    override fun invoke(unit: Unit): Any? {
        return owner.state.payload
    }
}
