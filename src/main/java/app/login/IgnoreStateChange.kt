package app.login

internal object IgnoreStateChange : (LoginViewModel.LoginMode) -> Unit {

    /**
     * No-op; the mode emission is received and discarded.
     */
    override fun invoke(it: LoginViewModel.LoginMode) { }
}
