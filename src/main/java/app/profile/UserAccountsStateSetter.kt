/*
 * Stores the latest account list in view model state, where UserAccountsSelectorLambda reads it
 * back.
 */
package app.profile

import users.UserAccount as UserAccountEntry

class UserAccountsStateSetter(private val viewModel: ProfileViewModel) : (List<UserAccountEntry>) -> Unit {

  override fun invoke(p1: List<UserAccountEntry>) {
    viewModel.state.accounts = p1
  }
}
