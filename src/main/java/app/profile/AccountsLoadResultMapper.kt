/*
 * Maps a loaded account list to a result. When no entry is non-current, which includes an empty
 * list, it signals sign-out and returns Empty. Otherwise it returns Loaded.
 */
package app.profile

import users.UserAccount as UserAccountEntry

class AccountsLoadResultMapper(private val viewModel: ProfileViewModel) :
  (List<UserAccountEntry>) -> ProfileViewModel.AccountsResult {

  override fun invoke(it: List<UserAccountEntry>): ProfileViewModel.AccountsResult {
    val others = it.filterNot(UserAccountEntry::isCurrent)
    return if (others.isEmpty()) {
      viewModel.signOutRelay.signal()
      ProfileViewModel.AccountsResult.Empty
    } else {
      // The full list is kept, including the current account.
      ProfileViewModel.AccountsResult.Loaded(it)
    }
  }
}
