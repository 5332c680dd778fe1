package login

import app.rx.state.SharedObservable
import app.util2.AppUtils

/** Whether a saved account is signing in. */
class AccountProgressAction(private val vm: LoginViewModel) : (Boolean) -> SharedObservable<AppUtils, Boolean> {
    override fun invoke(inProgress: Boolean): SharedObservable<AppUtils, Boolean> = SharedObservable.just(inProgress)
}
