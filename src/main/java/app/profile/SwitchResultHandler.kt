/*
 * Opens the sign-out-of-all dialog with the account count when a Loaded result arrives; an Empty
 * result does nothing.
 */
package app.profile

class SwitchResultHandler(private val fragment: ProfileFragment) :
  (ProfileViewModel.AccountsResult) -> Unit {

  override fun invoke(p1: ProfileViewModel.AccountsResult) {
    if (p1 != ProfileViewModel.AccountsResult.Empty && p1 is ProfileViewModel.AccountsResult.Loaded) {
      fragment.showSignOutOfAllDialog(p1.accounts.size)
    }
  }
}
