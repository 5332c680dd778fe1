package login

/** Login info can be sent with a domain, a username and a password. */
class CredentialsValidator : (LoginViewModel.LoginInfo) -> Boolean {
    override fun invoke(info: LoginViewModel.LoginInfo): Boolean =
        info.domain.isNotBlank() && info.username.isNotBlank() && info.password.isNotEmpty()

    companion object {
        @JvmField
        val INSTANCE = CredentialsValidator()
    }
}
