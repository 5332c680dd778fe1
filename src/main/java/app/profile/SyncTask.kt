package app.profile

import users.UserAccount

/** A sign-in task run for a saved account. */
sealed class SyncTask {
    data class AccountLogin(val account: UserAccount) : SyncTask()
    /** The saved account's sign-in failed with [error]. */
    data class AccountLoginFailed(val account: UserAccount, val error: Throwable) : SyncTask()
}
