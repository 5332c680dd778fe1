/*
 * Callback that switches the popup's login state to local, the legacy login form.
 */
package app.login2

import app.auth.LoginType
import kotlin.jvm.internal.Lambda

class LoginTypeUpdater(private val fragment: LoginPopupFragment) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        fragment.viewModel.state.loginType = LoginType.LOCAL
    }
}
