package app.login

internal class StateUpdater(
        private val fragment: LoginFragment,
        private val loginType: LoginType,
        private val domain: String,
        private val forceSignOutError: String) : () -> Unit {
    override fun invoke(): Unit = fragment.stateHolder.state.run {
        // Qualified because inside run an unqualified loginType or forceSignOutError resolves to
        // the state field, which would make these self-assignments.
        this.loginType = this@StateUpdater.loginType
        loginInfo.domain = domain
        this.forceSignOutError = this@StateUpdater.forceSignOutError
    }
}
