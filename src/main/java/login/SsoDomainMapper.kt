package login

/** With password SSO the domain is the one the screen was opened for, else the typed one. */
class SsoDomainMapper(private val vm: LoginViewModel) : (String) -> String {
    override fun invoke(text: String): String = vm.state.loginInfo.domain.ifBlank { text.trim() }
}
