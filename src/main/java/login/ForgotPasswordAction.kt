/*
 * Navigates the router to the forgot-password screen with the login info's domain as its argument,
 * then passes Unit on through SharedObservable.just.
 */
package login

import app.rx.state.SharedObservable
import app.util2.AppUtils
import navigation.NavigationRequest
import screens.Screen

/** Opens the forgot-password screen. */
class ForgotPasswordAction(private val vm: LoginViewModel) : (Unit) -> SharedObservable<AppUtils, Unit> {
    override fun invoke(unit: Unit): SharedObservable<AppUtils, Unit> {
        vm.router.navigate(NavigationRequest(Screen.FORGOT_PASSWORD, vm.state.loginInfo.domain))
        return SharedObservable.just(Unit)
    }
}
