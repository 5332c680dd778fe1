/*
 * Passes a removed account entry on to the account switch content's onAccountRemoved handler.
 */
package app.profile

import ui.UserAccountEntry

class AccountRemoveLambda(private val host: AccountSwitchContent) :
  (UserAccountEntry) -> Unit {

  override fun invoke(p1: UserAccountEntry) {
    host.onAccountRemoved(p1)
  }
}
