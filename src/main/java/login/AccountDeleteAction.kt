/*
 * Removes the account from the account store through the view model, then passes that same account
 * on through SharedObservable.just.
 */
package login

import app.rx.state.SharedObservable
import app.util2.AppUtils
import users.UserAccount

/** Forgets a saved account. */
class AccountDeleteAction(private val vm: LoginViewModel) : (UserAccount) -> SharedObservable<AppUtils, UserAccount> {
    override fun invoke(account: UserAccount): SharedObservable<AppUtils, UserAccount> {
        vm.deleteAccount(account)
        return SharedObservable.just(account)
    }
}
