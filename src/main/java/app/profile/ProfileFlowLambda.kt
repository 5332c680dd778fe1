/*
 * Ignores its Unit input and returns the repository's accounts stream as a state stream seeded
 * with an empty list.
 */
package app.profile

import app.rx.state.StateObservable as DataStream
import app.rx.state.toStateWithInitial
import users.UserAccount as UserAccountEntry

class ProfileFlowLambda(private val viewModel: ProfileViewModel) :
  (Unit) -> DataStream<List<UserAccountEntry>> {

  override fun invoke(p1: Unit): DataStream<List<UserAccountEntry>> =
    viewModel.accountsRepository.accountsStream().toStateWithInitial(emptyList())
}
