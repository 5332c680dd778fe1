/*
 * Ignores its Unit input and returns the account list last stored in view model state.
 */
package app.profile

import users.UserAccount as UserAccountEntry

class UserAccountsSelectorLambda(private val viewModel: ProfileViewModel) :
  (Unit) -> List<UserAccountEntry> {

  override fun invoke(p1: Unit): List<UserAccountEntry> = viewModel.state.accounts
}
