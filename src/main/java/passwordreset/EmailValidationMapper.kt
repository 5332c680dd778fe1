package passwordreset

import auth.ResetResult
import app.rx.state.StateObservable
import app.rx.state.toStateWithInitial
import app.rx.state.trackActivity

class EmailValidationMapper(private val viewModel: PasswordResetViewModel) : (String) -> StateObservable<ResetResult> {
    override fun invoke(email: String): StateObservable<ResetResult> {
        // FAILURE is the starting state until the reset request produces a result.
        return viewModel.useCase.resetPassword(email).trackActivity(viewModel.emailRelay)
            .toStateWithInitial(ResetResult.FAILURE)
    }
}
