/*
 * On click, navigates to the forgot-password screen and passes the domain from the current login
 * info along with the request.
 */
package app.login

import kotlin.jvm.internal.Lambda
import navigation.NavigationRequest as NavigationCommand
import screens.Screen as ScreenKey

class ForgotPasswordClick(
    @JvmField val owner: LoginViewModel,
) : Lambda<Unit>(1), (Unit) -> Unit {
    override fun invoke(click: Unit) {
        owner.router.navigate(NavigationCommand(ScreenKey.FORGOT_PASSWORD, owner.state.loginInfo.domain))
    }
}
