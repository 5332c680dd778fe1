/*
 * Handles a domain submission result on the fragment. An in-progress result is applied at once.
 * Any other result is wrapped in LoginResultRetry and passed as the action of the domain submit
 * button's state change.
 */
package app.login

import kotlin.jvm.internal.Lambda
import result.LoginResult

class DomainSubmitResultHandler(
    @JvmField val owner: LoginFragment,
) : Lambda<Unit>(1), (LoginResult) -> Unit {
    override fun invoke(res: LoginResult) {
        when (res) {
            LoginResult.InProgress -> owner.applyResult(res)
            else ->
                owner.binding.buttonDomainSubmit.setState(
                    owner.domainMorphState,
                    action = LoginResultRetry(owner, res),
                )
        }
    }
}
