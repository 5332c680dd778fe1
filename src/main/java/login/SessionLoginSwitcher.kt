package login

import app.rx.state.SharedObservable
import app.util2.AppUtils
import result.LoginResult

/** Opens the identity provider's web view for an SSO request and waits for its token. */
class SessionLoginSwitcher(
    private val vm: LoginViewModel,
    private val signOuts: SharedObservable<AppUtils, LoginResult>,
) : (LoginResult) -> SharedObservable<AppUtils, LoginResult> {
    override fun invoke(result: LoginResult): SharedObservable<AppUtils, LoginResult> {
        if (result !is LoginResult.SsoRequested) return SharedObservable.just(result)
        vm.openSso(result.info)
        return SharedObservable(vm.ssoResults, AppUtils.INSTANCE)
    }
}
