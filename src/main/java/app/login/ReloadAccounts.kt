/*
 * Reloads accounts through the account use case with switchAccountRef, turning that stream into
 * state with false passed.
 */
package app.login

import app.rx.state.SharedObservable
import app.rx.state.StateObservables

internal class ReloadAccounts(private val viewModel: LoginViewModel) : (Unit) -> SharedObservable<*, *> {

    override fun invoke(it: Unit) = StateObservables.toState(
        viewModel.accountUseCase.loadAccounts().p(
            viewModel::switchAccountRef,
        ), false,
    )
}
