/*
 * Works like ProfileFlowLambda but accepts any trigger value, which it ignores. Each call asks the
 * repository for its accounts stream again.
 */
package app.profile

import app.rx.state.StateObservable as DataStream
import app.rx.state.toStateWithInitial
import users.UserAccount as UserAccountEntry

class ProfileFlowSelectorLambda(private val viewModel: ProfileViewModel) : (Any) -> DataStream<List<UserAccountEntry>> {

  override fun invoke(it: Any): DataStream<List<UserAccountEntry>> =
    viewModel.accountsRepository.accountsStream().toStateWithInitial(emptyList())
}
