/*
 * Clears the stored domain for B2B and B2C logins only, leaving enterprise and VMP as they are,
 * then sets the view model's firstRun flag to false.
 */
package app.login

import config.LoginType
import kotlin.jvm.internal.Lambda

class ResetErrorHandler(
    @JvmField val owner: LoginViewModel,
) : Lambda<Unit>(1), (Unit) -> Unit {
    override fun invoke(reset: Unit) {
        with(owner) {
            when (state.loginType) {
                LoginType.B2B, LoginType.B2C -> loginUseCase.setDomain("")
                LoginType.ENTERPRISE, LoginType.VMP -> Unit
            }
            firstRun = false
        }
    }
}
