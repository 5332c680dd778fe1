/*
 * Picks the domain to use and clears domainPending on every call.
 */
package app.login

internal class DomainInputResolver(private val viewModel: LoginViewModel) : (String, String) -> String {
    override fun invoke(domainUseCase: String, domainInput: String): String {
        // Read as (non-empty and not CUSTOM) or not pending: a first call with ("a.com", "") gives
        // "a.com"; once domainPending is false, the input always wins.
        val domain = if (domainInput.isNotEmpty() && viewModel.state.loginType != LoginType.CUSTOM || !viewModel.domainPending) {
            domainInput
        } else {
            domainUseCase
        }
        viewModel.domainPending = false
        return domain
    }
}
