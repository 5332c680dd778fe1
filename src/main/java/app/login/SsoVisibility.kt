/*
 * True when the current mode is SsoDisabled or SsoOnly, false for the other three.
 */
package app.login

import app.login.LoginViewModel.LoginMode

internal class SsoVisibility(private val viewModel: LoginViewModel) : (Unit) -> Boolean {
    override fun invoke(it: Unit): Boolean {
        return viewModel.loginMode is LoginMode.SsoDisabled || viewModel.loginMode is LoginMode.SsoOnly
    }
}
