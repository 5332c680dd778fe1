package login

import result.LoginResult
import types.LoginType

/** Puts the screen's arguments (login type, domain, forced sign-out) into its view model. */
class LoginArgumentsInitializer(
    private val fragment: LoginFragment,
    private val loginType: LoginType,
    private val domain: String,
    private val forceSignOutError: String,
) : () -> Unit {
    override fun invoke() {
        val vm = fragment.viewModel
        vm.state.loginType = loginType
        if (domain.isNotEmpty()) vm.state.loginInfo.domain = domain
        if (forceSignOutError.isNotEmpty()) vm.pendingSignOut = LoginResult.SignedOut(forceSignOutError)
    }
}
