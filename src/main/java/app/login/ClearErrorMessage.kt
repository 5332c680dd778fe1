/*
 * Handles an error-message event by blanking the view model's forced sign-out error text.
 */
package app.login

internal class ClearErrorMessage(private val viewModel: LoginViewModel) : (LoginViewModel.ErrorMessage) -> Unit {

    override fun invoke(it: LoginViewModel.ErrorMessage) {
        viewModel.state.forceSignOutError = ""
    }
}
