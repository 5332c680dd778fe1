package app.login

import com.ixnolor.android.core.domain.entities.user.UserAccountEntry

internal class SetUserAccounts(private val fragment: LoginFragment) : (List<UserAccountEntry>) -> Unit {

    override fun invoke(userAccounts: List<UserAccountEntry>) = with(fragment) {
        // Passes null as the first argument, so the sheet opens with just the given accounts.
        showSwitchAccountSheet(null, userAccounts)
    }
}
