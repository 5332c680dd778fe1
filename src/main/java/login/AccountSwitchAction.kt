/*
 * Passes the picked account on only while the view model's state has no active request; otherwise
 * it returns an empty SharedObservable and the pick is dropped.
 */
package login

import app.rx.state.SharedObservable
import app.util2.AppUtils
import users.UserAccount

/** A picked saved account, to sign in with. */
class AccountSwitchAction(private val vm: LoginViewModel) : (UserAccount) -> SharedObservable<AppUtils, UserAccount> {
    override fun invoke(account: UserAccount): SharedObservable<AppUtils, UserAccount> =
        if (vm.state.activeRequest == null) SharedObservable.just(account) else SharedObservable.empty()
}
