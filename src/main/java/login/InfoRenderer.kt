package login

/** Shows or hides the info line naming the domain. */
class InfoRenderer(private val fragment: LoginFragment) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        when (event) {
            is Boolean -> fragment.setInfoVisible(event)
            else -> fragment.setInfoVisible(fragment.screen is LoginViewModel.Screen.Credentials)
        }
    }
}
