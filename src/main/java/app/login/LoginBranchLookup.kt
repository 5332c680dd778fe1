/*
 * Ignores its input and returns the domain stored in the login state.
 */
package app.login

internal class LoginBranchLookup(private val viewModel: LoginViewModel) : (String) -> String {
    override fun invoke(it: String): String {
        return viewModel.state.loginInfo.domain
    }
}
