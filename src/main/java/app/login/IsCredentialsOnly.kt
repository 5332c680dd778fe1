/*
 * True only when a CredentialsEntry mode is pending while the current mode is SsoEnabled.
 */
package app.login

import app.login.LoginViewModel.LoginMode

internal class IsCredentialsOnly(private val viewModel: LoginViewModel) : (Unit) -> Boolean {
    override fun invoke(it: Unit): Boolean {
        return viewModel.pendingLoginMode is LoginMode.CredentialsEntry &&
                viewModel.loginMode is LoginMode.SsoEnabled
    }
}
