package login

import app.profile.AccountSwitchContent
import users.UserAccount

/** Takes a deleted account off the sheet. */
class AccountDeletionRenderer(private val fragment: LoginFragment) : (UserAccount) -> Unit {
    override fun invoke(account: UserAccount) {
        (fragment.sheet?.content as? AccountSwitchContent)?.removeAccount(account)
    }
}
