/*
 * Opens the account switch sheet with the given accounts, passing a null sheet state.
 */
package app.profile

import users.UserAccount as UserAccountEntry

class UserAccountsListUpdater(private val fragment: ProfileFragment) :
  (List<UserAccountEntry>) -> Unit {

  override fun invoke(p1: List<UserAccountEntry>) {
    fragment.showAccountSwitchSheet(sheetState = null, p1)
  }
}
