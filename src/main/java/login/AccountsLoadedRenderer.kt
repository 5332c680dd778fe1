package login

import android.view.View
import users.UserAccount

/** Shows the select-account button when accounts are saved. */
class AccountsLoadedRenderer(private val fragment: LoginFragment) : (List<UserAccount>) -> Unit {
    override fun invoke(accounts: List<UserAccount>) {
        fragment.binding.buttonSelectAccount.visibility = if (accounts.isEmpty()) View.GONE else View.VISIBLE
    }
}
