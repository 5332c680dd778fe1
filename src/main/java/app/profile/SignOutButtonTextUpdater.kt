/*
 * Sets the sign-out button label from the number of accounts in the list, with the current account
 * counted.
 */
package app.profile

import com.ixnolor.android.application.R
import users.UserAccount as UserAccountEntry

class SignOutButtonTextUpdater(private val fragment: ProfileFragment) :
  (List<UserAccountEntry>) -> Unit {

  override fun invoke(p1: List<UserAccountEntry>) {
    val accountsCount = p1.size
    fragment.binding.profileSettingsSignOutButton.text =
      if (accountsCount > 1) {
        fragment.getString(R.string.profile_settings_sign_out_of_all_x_accounts, accountsCount)
      } else {
        fragment.getString(R.string.profile_settings_sign_out)
      }
  }
}
