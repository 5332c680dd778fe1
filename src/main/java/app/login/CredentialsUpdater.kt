/*
 * Marks on the view model that a login was requested, then returns the given credentials
 * unchanged; the Boolean argument is ignored.
 */
package app.login

import kotlin.jvm.internal.Lambda

class CredentialsUpdater(@JvmField val owner: LoginViewModel) :
    Lambda<LoginViewModel.LoginInfo>(2), (Boolean, LoginViewModel.LoginInfo) -> LoginViewModel.LoginInfo {
    override fun invoke(key: Boolean, credentialsValue: LoginViewModel.LoginInfo): LoginViewModel.LoginInfo {
        with(owner) {
            loginRequested = true
        }
        return credentialsValue
    }
}
