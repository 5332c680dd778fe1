/*
 * Stores the screen on the fragment, then shows the domain form or, for a credentials screen, the
 * credentials form of its domain.
 */
package login

/** Shows the form of the screen state. */
class ScreenRenderer(private val fragment: LoginFragment) : (LoginViewModel.Screen) -> Unit {
    override fun invoke(screen: LoginViewModel.Screen) {
        fragment.screen = screen
        when (screen) {
            LoginViewModel.Screen.Initial, LoginViewModel.Screen.Domain -> fragment.showDomainForm()
            is LoginViewModel.Screen.Credentials -> fragment.showCredentialsForm(screen.domain)
        }
    }
}
