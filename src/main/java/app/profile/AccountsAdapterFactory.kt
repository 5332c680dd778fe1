/*
 * Builds a new accounts list adapter from a mutable copy of the host's accounts and its delete and
 * sign-out flags. Removals are routed back to the host.
 */
package app.profile

import adapters.AccountsListAdapter

class AccountsAdapterFactory(private val host: AccountSwitchContent) :
  () -> AccountsListAdapter {

  override fun invoke(): AccountsListAdapter = AccountsListAdapter(
    accounts = host.userAccounts.toMutableList(),
    onAccountRemoved = AccountRemoveLambda(host),
    canDelete = host.showDeleteAction,
    canSignOut = host.showSignOutAction,
  )
}
