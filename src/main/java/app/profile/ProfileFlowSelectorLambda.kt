package app.profile

import streams.DataStream
import streams.toStateWithInitial
import ui.UserAccountEntry

class ProfileFlowSelectorLambda(private val viewModel: ProfileViewModel) : (Any) -> DataStream<List<UserAccountEntry>> {

  /**
   * Argument ignored; this is the same empty-seeded accounts stream as ProfileFlowLambda.
   */
  override fun invoke(it: Any): DataStream<List<UserAccountEntry>> =
    viewModel.accountsRepository.accountsStream().toStateWithInitial(emptyList())
}
