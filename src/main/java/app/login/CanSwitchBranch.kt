/*
 * True in SsoEnabled mode, or in SsoDisabled mode when the config has SSO off; all other modes
 * give false.
 */
package app.login

import app.login.LoginViewModel.LoginMode

internal class CanSwitchBranch(private val viewModel: LoginViewModel) : (Unit) -> Boolean {
    override fun invoke(it: Unit): Boolean {
        return viewModel.loginMode is LoginMode.SsoEnabled ||
                !viewModel.config.isSsoEnabled() && viewModel.loginMode is LoginMode.SsoDisabled
    }
}
