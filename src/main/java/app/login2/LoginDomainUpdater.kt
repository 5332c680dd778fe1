/*
 * Callback that switches the popup's login state to domain login and stores the given domain for
 * the fragment to read.
 */
package app.login2

import app.auth.LoginType
import kotlin.jvm.internal.Lambda

class LoginDomainUpdater(
    private val fragment: LoginPopupFragment,
    private val domain: String,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        fragment.viewModel.state.loginType = LoginType.DOMAIN
        fragment.viewModel.state.domain = domain
    }
}
