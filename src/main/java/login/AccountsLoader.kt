/*
 * Reads the saved accounts on the io scheduler, delivers them on the main thread, and stores each
 * emitted list in the view model's state before it goes on downstream.
 */
package login

import app.rx.state.SharedObservable
import app.util2.AppUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import users.UserAccount

/** Loads the saved accounts into the state. */
class AccountsLoader(private val vm: LoginViewModel) : (Any?) -> SharedObservable<AppUtils, List<UserAccount>> {
    /**
     * A failed read becomes an empty list instead of an error, so the chain keeps running and the
     * state is set to no accounts.
     */
    override fun invoke(event: Any?): SharedObservable<AppUtils, List<UserAccount>> = SharedObservable(
        vm.loadAccounts().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(emptyList())
            .doOnNext { vm.state.accounts = it },
        AppUtils.INSTANCE,
    )
}
