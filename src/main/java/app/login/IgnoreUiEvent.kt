package app.login

import users.UserAccount as UserAccountEntry

internal object IgnoreUiEvent : (UserAccountEntry) -> Unit {

    /**
     * No-op; the account entry is received and discarded.
     */
    override fun invoke(it: UserAccountEntry) { }
}
