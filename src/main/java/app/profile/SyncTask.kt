package app.profile

import users.UserAccount

/** A sign-in task run for a saved account. */
sealed class SyncTask {
    data class AccountLogin(val account: UserAccount) : SyncTask()
}
