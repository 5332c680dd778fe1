/*
 * Removes the account from the expanded account switch sheet. Nothing happens if the sheet is
 * collapsed or shows other content.
 */
package app.profile

import users.UserAccount as UserAccountEntry

class UserAccountRemovedHandler(private val fragment: ProfileFragment) :
  (UserAccountEntry) -> Unit {

  override fun invoke(account: UserAccountEntry) {
    if (fragment.isSheetExpanded()) {
      (fragment.bottomSheet?.content as? AccountSwitchContent)?.removeAccount(account)
    }
  }
}
