package app.profile

import helpers.AssignmentBottomSheet
import users.UserAccount

/** Opens the account switcher with the saved accounts. */
class SwitchAccountObserver(private val fragment: ProfileFragment) : (List<UserAccount>) -> Unit {
    override fun invoke(accounts: List<UserAccount>) {
        fragment.showAccountSwitchSheet(AssignmentBottomSheet.SheetState.EXPANDED, accounts)
    }
}
