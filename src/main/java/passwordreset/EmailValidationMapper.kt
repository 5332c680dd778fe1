package passwordreset

import an.m_2
import auth.ResetResult
import reactive.StateObservable
import reactive.toStateWithInitial

class EmailValidationMapper(private val viewModel: PasswordResetViewModel) : (String) -> StateObservable<ResetResult> {
    override fun invoke(email: String): StateObservable<ResetResult> {
        // FAILURE is the starting state until the reset request produces a result.
        return m_2.b1(viewModel.useCase.resetPassword(email), viewModel.emailRelay)
            .toStateWithInitial(ResetResult.FAILURE)
    }
}
