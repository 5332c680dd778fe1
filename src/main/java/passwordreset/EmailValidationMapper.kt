package passwordreset

import auth.ResetResult
import app.rx.state.StateObservable
import app.rx.state.toStateWithInitial
import app.rx.state.trackActivity

class EmailValidationMapper(private val viewModel: PasswordResetViewModel) : (String) -> StateObservable<ResetResult> {
    override fun invoke(email: String): StateObservable<ResetResult> {
        // FAILURE stands in for a reset request that fails with an error; nothing is sent before.
        return viewModel.useCase.resetPassword(email).trackActivity(viewModel.emailRelay)
            .toStateWithInitial(ResetResult.FAILURE)
    }
}
