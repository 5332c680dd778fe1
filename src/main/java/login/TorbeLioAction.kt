/*
 * Asks the router for the forgot-domain screen, then emits one Unit.
 */
package login

import app.rx.state.SharedObservable
import app.util2.AppUtils
import navigation.NavigationRequest
import screens.Screen

/** Opens the forgot-domain screen. */
class TorbeLioAction(private val vm: LoginViewModel) : (Unit) -> SharedObservable<AppUtils, Unit> {
    override fun invoke(unit: Unit): SharedObservable<AppUtils, Unit> {
        vm.router.navigate(NavigationRequest(Screen.FORGOT_DOMAIN))
        return SharedObservable.just(Unit)
    }
}
