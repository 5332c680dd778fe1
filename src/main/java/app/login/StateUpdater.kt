package app.login

import login.LoginFragment
import result.LoginResult
import types.LoginType

internal class StateUpdater(
        private val fragment: LoginFragment,
        private val loginType: LoginType,
        private val domain: String,
        private val forceSignOutError: String) : () -> Unit {
    override fun invoke(): Unit = fragment.viewModel.state.run {
        // Qualified because inside run an unqualified loginType, domain or forceSignOutError resolves to
        // the state field, which would make these self-assignments.
        this.loginType = this@StateUpdater.loginType
        loginInfo.domain = this@StateUpdater.domain
        if (this@StateUpdater.forceSignOutError.isNotEmpty()) fragment.viewModel.pendingSignOut = LoginResult.SignedOut(this@StateUpdater.forceSignOutError)
    }
}
