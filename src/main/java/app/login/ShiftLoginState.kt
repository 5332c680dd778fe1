/*
 * Saves the current login mode as previous, then applies the given mode.
 */
package app.login

internal class ShiftLoginState(private val viewModel: LoginViewModel) : (LoginViewModel.LoginMode) -> Unit {

    override fun invoke(it: LoginViewModel.LoginMode) {
        viewModel.previousMode = viewModel.loginMode
        viewModel.loginMode = it
    }
}
