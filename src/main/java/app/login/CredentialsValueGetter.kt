/*
 * Ignores its Unit argument and returns the login info object currently held in the view model's
 * state.
 */
package app.login

import kotlin.jvm.internal.Lambda

class CredentialsValueGetter(
    @JvmField val owner: LoginViewModel,
) : Lambda<LoginViewModel.LoginInfo>(1), (Unit) -> LoginViewModel.LoginInfo {
    override fun invoke(credentialsGetter: Unit): LoginViewModel.LoginInfo =
        owner.state.loginInfo
}
