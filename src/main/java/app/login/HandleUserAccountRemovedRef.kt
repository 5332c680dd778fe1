package app.login

import app.profile.AccountSwitchContent as SwitchAccountSheetContent
import login.LoginFragment
import users.UserAccount as UserAccountEntry

internal class HandleUserAccountRemovedRef(private val fragment: LoginFragment) : (UserAccountEntry) -> Unit {

    override fun invoke(p0: UserAccountEntry): Unit = with(fragment) {
        when {
            // Removes the account only while the sheet is shown and holds switch-account content.
            // Otherwise the call is ignored.
            sheet?.isShowing == true -> (sheet?.content as? SwitchAccountSheetContent)?.removeAccount(p0)
            else -> { }
        }
    }
}
