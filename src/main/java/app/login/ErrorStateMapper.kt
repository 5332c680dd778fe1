/*
 * Returns the current login mode, except that an SsoOnly mode is replaced by a new SsoOnly with a
 * null error, which drops the error it carried.
 */
package app.login

import kotlin.jvm.internal.Lambda

class ErrorStateMapper(
    @JvmField val owner: LoginViewModel,
) : Lambda<LoginViewModel.LoginMode>(1), (Unit) -> LoginViewModel.LoginMode {
    override fun invoke(loginState: Unit): LoginViewModel.LoginMode =
        when (val currentState = owner.loginMode) {
            is LoginViewModel.LoginMode.SsoOnly -> LoginViewModel.LoginMode.SsoOnly(null)
            else -> currentState
        }
}
