/*
 * Refreshes the login screen's controls from two flags, one for the domain and one for the
 * credentials, after notifying the fragment through onPendingStateChanged. It recolours the domain
 * and login buttons and keeps the login button in step with the domain flag while the form is
 * collapsed. It collapses the form when needed, and while either flag is set it disables the
 * inputs and shows the loading overlay.
 */
package app.login

import android.view.View

internal class UpdateButtonStates(private val fragment: LoginFragment) : (Boolean, Boolean) -> Unit {

    override fun invoke(hasDomainInput: Boolean, hasCredentialsInput: Boolean): Unit = with(fragment) {
        onPendingStateChanged()

        // Update domain submit button
        if (!isSubmitDomainButtonVisible) {
            // A true domain flag picks the submit colour; otherwise the domain-submit colour is
            // used.
            binding.buttonDomainSubmit.morph(
                if (hasDomainInput) submitColorResource else domainSubmitColorResource,
            )
        }

        // Update login button
        if (!isLoginButtonVisible) {
            binding.buttonLogin.morph(if (hasCredentialsInput) submitColorResource else moreColorResource)
        }

        // Mirror the domain button state on the login button while the login form is collapsed
        if (!loginForm.isExpanded()) {
            when {
                hasDomainInput -> {
                    when (isLoginButtonVisible) {
                        false -> {
                            // The visible flag is set right after the morph, so a repeat call with
                            // the same flags skips this step.
                            binding.buttonLogin.morph(submitColorResource, false)
                            isLoginButtonVisible = true
                        }
                        else -> { }
                    }
                }

                else -> {
                    when (isLoginButtonVisible) {
                        true -> {
                            binding.buttonLogin.morph(moreColorResource)
                            isLoginButtonVisible = false
                        }
                        else -> { }
                    }
                }
            }
        }

        // With the domain flag set, the form is collapsed only if it is expanded; with just the
        // credentials flag, it is always collapsed; with neither flag, the form is left alone.
        if ((hasDomainInput || hasCredentialsInput) && (loginForm.isExpanded() || !hasDomainInput)) {
            setLoginFormExpanded(false)
        }

        // Every control below is enabled only when neither flag is set; for example, domain false
        // with credentials true disables them all.
        binding.editTextDomain.isEnabled = hasDomainInput.not() && hasCredentialsInput.not()
        binding.editTextUsername.isEnabled = hasDomainInput.not() && hasCredentialsInput.not()

        binding.buttonSso.isEnabled = hasDomainInput.not() && hasCredentialsInput.not()
        binding.editTextPassword.isEnabled = hasDomainInput.not() && hasCredentialsInput.not()
        binding.buttonForgotPassword.isEnabled = hasDomainInput.not() && hasCredentialsInput.not()
        binding.buttonSwitchDomain.isEnabled = hasDomainInput.not() && hasCredentialsInput.not()

        binding.layoutRememberMe.isClickable = hasDomainInput.not() && hasCredentialsInput.not()

        binding.viewLoadingOverlay.visibility = if (!(hasDomainInput || hasCredentialsInput)) View.GONE else View.VISIBLE
    }
}
