/*
 * Passes the flag to the fragment's activity navigation, then, if the account sheet is showing,
 * selects the active request there when it is a user account.
 */
package app.login

import app.profile.AccountSwitchContent as SwitchAccountSheetContent
import login.LoginFragment
import users.UserAccount

internal class HandleLoginToSelectedRef(private val fragment: LoginFragment) : (Boolean) -> Unit {

    override fun invoke(p0: Boolean): Unit = with(fragment) {
        setActivityNavigation(p0)
        if (sheet?.isShowing == true) {
            (sheet?.content as? SwitchAccountSheetContent)?.selectAccount(viewModel.state.activeRequest as? UserAccount)
        }
    }
}
