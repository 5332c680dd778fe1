package app.profile

import androidx.core.view.isVisible
import users.UserAccount

/** Shows the sign-out-of-all button while more than one account is saved. */
class AccountsObserver(private val fragment: ProfileFragment) : (List<UserAccount>) -> Unit {
    override fun invoke(accounts: List<UserAccount>) {
        fragment.binding.signOutOfAllButton.isVisible = accounts.size > 1
    }
}
