package login

/** Keeps whether the credentials can be sent. */
class CredentialsValidityMapper(private val fragment: LoginFragment) : (Boolean) -> Boolean {
    override fun invoke(valid: Boolean): Boolean {
        fragment.loginEnabled = valid
        return valid
    }
}
