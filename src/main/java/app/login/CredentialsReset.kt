/*
 * Clears the branch, username and password on the state's existing login info in place, keeping
 * its domain, and returns that same object.
 */
package app.login

import kotlin.jvm.internal.Lambda

class CredentialsReset(
    @JvmField val owner: LoginViewModel,
) : Lambda<LoginViewModel.LoginInfo>(1), (Unit) -> LoginViewModel.LoginInfo {
    override fun invoke(resetLogin: Unit): LoginViewModel.LoginInfo =
        owner.state.loginInfo.apply {
            branch = null
            username = ""
            password = ""
        }
}
