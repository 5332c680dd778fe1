/*
 * Opens the switch-account sheet fully expanded with the given accounts; an empty list opens no
 * sheet here.
 */
package login

import helpers.AssignmentBottomSheet
import users.UserAccount

/** Opens the saved-accounts sheet. */
class AccountListRenderer(private val fragment: LoginFragment) : (List<UserAccount>) -> Unit {
    override fun invoke(accounts: List<UserAccount>) {
        if (accounts.isNotEmpty()) fragment.showSwitchAccountSheet(AssignmentBottomSheet.SheetState.EXPANDED, accounts)
    }
}
