/*
 * Stores the account as pendingAccount in view model state; SwitchErrorClearer resets it to null.
 */
package app.profile

import users.UserAccount as UserAccountEntry

class CurrentUserAccountSetter(private val viewModel: ProfileViewModel) :
  (UserAccountEntry) -> Unit {

  override fun invoke(p1: UserAccountEntry) {
    viewModel.state.pendingAccount = p1
  }
}
