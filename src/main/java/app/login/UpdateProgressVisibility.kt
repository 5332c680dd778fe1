/*
 * Sets the switch-account button's visibility from a progress flag, the login step, the login mode
 * and the form's expansion. It dismisses the account sheet when the flag is false.
 */
package app.login

import android.view.View
import flow.LoginStep

internal class UpdateProgressVisibility(private val fragment: LoginFragment) : (Boolean) -> Unit {

    override fun invoke(progressActive: Boolean): Unit = with(fragment) {
        binding.buttonSwitchAccount.visibility = when {

            // A false flag or a branch step hides the button but keeps its space. Otherwise the
            // SSO-disabled mode hides it and the SSO-enabled mode shows it. The other modes show
            // it only while the form is collapsed.
            progressActive == false || viewModel.state.step == LoginStep.BRANCH_SSO || viewModel.state.step == LoginStep.BRANCH -> View.INVISIBLE

            else -> when (loginMode) {
                LoginViewModel.LoginMode.SsoDisabled -> View.INVISIBLE
                is LoginViewModel.LoginMode.CredentialsEntry,
                is LoginViewModel.LoginMode.SsoOnly,
                is LoginViewModel.LoginMode.SsoOnlyWithBranchSelection -> {
                    when (loginForm.isExpanded()) {
                        true -> View.INVISIBLE
                        else -> View.VISIBLE
                    }
                }
                LoginViewModel.LoginMode.SsoEnabled -> View.VISIBLE
            }
        }

        // Dismiss the sheet when progress becomes inactive
        if (progressActive == false) {
            sheet?.dismiss()
        }
    }
}
