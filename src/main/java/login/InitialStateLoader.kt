package login

import app.rx.state.SharedObservable
import app.util2.AppUtils

/** The domain to prefill at first opening: the one the screen was opened for. */
class InitialStateLoader(private val vm: LoginViewModel) : (Unit) -> SharedObservable<AppUtils, String> {
    override fun invoke(unit: Unit): SharedObservable<AppUtils, String> = SharedObservable.just(vm.state.loginInfo.domain)
}
