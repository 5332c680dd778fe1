/*
 * Stores both running flags on the fragment, calls setActivityNavigation with true while either
 * request runs, and styles each button as progress or normal.
 */
package login

/** Shows the progress look on the button of the request running. */
class ProgressRenderer(private val fragment: LoginFragment) : (Boolean, Boolean) -> Unit {
    override fun invoke(submittingDomain: Boolean, loggingIn: Boolean) {
        fragment.isSubmittingDomain = submittingDomain
        fragment.isLoggingIn = loggingIn
        fragment.setActivityNavigation(submittingDomain || loggingIn)
        // Example: (true, false) gives the domain button the progress style and the login button
        // its login style.
        val domainStyle = if (submittingDomain) fragment.progressStyle else fragment.nextStyle
        domainStyle.applyTo(fragment.binding.buttonDomainSubmit)
        val loginStyle = if (loggingIn) fragment.progressStyle else fragment.loginStyle
        loginStyle.applyTo(fragment.binding.buttonLogin)
    }
}
