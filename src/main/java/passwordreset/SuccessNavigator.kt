/*
 * Navigates back through the router only when a reset result is SUCCESS.
 */
package passwordreset

import auth.ResetResult

class SuccessNavigator(private val viewModel: PasswordResetViewModel) : (ResetResult) -> Unit {
    override fun invoke(result: ResetResult) {
        if (result == ResetResult.SUCCESS) {
            viewModel.router.back()
        }
    }
}
