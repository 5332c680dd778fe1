/*
 * Stores the given user account as the view model state's current user account.
 */
package app.login

import users.UserAccount
import kotlin.jvm.internal.Lambda

class ProgressSetter(@JvmField val owner: LoginViewModel) : Lambda<Unit>(1), (UserAccount) -> Unit {
    override fun invoke(progress: UserAccount) =
        owner.state.run { userAccount = progress }
}
