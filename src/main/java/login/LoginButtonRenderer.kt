package login

/** Enables the login button with valid credentials. */
class LoginButtonRenderer(private val fragment: LoginFragment) : (Boolean) -> Unit {
    override fun invoke(valid: Boolean) {
        fragment.binding.buttonLogin.isEnabled = valid || fragment.loginButtonEnabled
    }
}
