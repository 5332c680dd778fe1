package app.login

import helpers.AssignmentBottomSheet
import login.LoginFragment
import users.UserAccount as UserAccountEntry

internal class SetUserAccounts(private val fragment: LoginFragment) : (List<UserAccountEntry>) -> Unit {

    override fun invoke(userAccounts: List<UserAccountEntry>) = with(fragment) {
        // Opens the sheet expanded with just the given accounts.
        showSwitchAccountSheet(AssignmentBottomSheet.SheetState.EXPANDED, userAccounts)
    }
}
