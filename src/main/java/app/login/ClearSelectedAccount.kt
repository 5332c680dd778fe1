/*
 * Clears the view model's selected user account on false; true leaves it untouched.
 */
package app.login

internal class ClearSelectedAccount(val viewModel: LoginViewModel) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        when (it.not()) {
            true -> viewModel.state.userAccount = null
            else -> { }
        }
    }
}
