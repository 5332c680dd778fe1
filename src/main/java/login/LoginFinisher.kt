package login

import app.rx.state.SharedObservable
import app.util2.AppUtils
import result.LoginResult

/** Moves on to the main tabs once signed in; the result goes on to the screen. */
class LoginFinisher(private val vm: LoginViewModel) : (LoginResult) -> SharedObservable<AppUtils, LoginResult> {
    override fun invoke(result: LoginResult): SharedObservable<AppUtils, LoginResult> {
        vm.finishLogin(result)
        return SharedObservable.just(result)
    }
}
