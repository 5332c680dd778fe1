/*
 * Writes an event's screen, or the current one when the event is no screen, into the state and
 * emits it.
 */
package login

import app.rx.state.SharedObservable
import app.util2.AppUtils

/** Keeps the form shown in the state. */
class ScreenUpdater(private val vm: LoginViewModel) : (Any?) -> SharedObservable<AppUtils, LoginViewModel.Screen> {
    override fun invoke(event: Any?): SharedObservable<AppUtils, LoginViewModel.Screen> {
        val screen = event as? LoginViewModel.Screen ?: vm.state.screen
        vm.state.screen = screen
        vm.state.domain = (screen as? LoginViewModel.Screen.Credentials)?.domain
        // Branches change only on a credentials screen, and a null list becomes empty.
        if (screen is LoginViewModel.Screen.Credentials) vm.state.branches = screen.domain.branches ?: emptyList()
        return SharedObservable.just(screen)
    }
}
