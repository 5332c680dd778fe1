package login

import app.rx.state.SharedObservable
import app.util2.AppUtils
import result.LoginResult

/** Signs in with the token an SSO login gave; other results pass. */
class LoginCompletionSwitcher(private val vm: LoginViewModel) : (Any?) -> SharedObservable<AppUtils, LoginResult> {
    override fun invoke(result: Any?): SharedObservable<AppUtils, LoginResult> =
        if (result is LoginResult.SsoToken) {
            SharedObservable(vm.loginWithSsoToken(result.tokenAndUsername, result.sessionCookie), AppUtils.INSTANCE)
        } else {
            SharedObservable.just(result as? LoginResult ?: LoginResult.None)
        }
}
