package login

import result.LoginResult

/** Shows an SSO login's or a forced sign-out's error. */
class LoginResultRenderer(private val fragment: LoginFragment) : (LoginResult) -> Unit {
    override fun invoke(result: LoginResult) {
        if (result != LoginResult.SignedIn) LoginFragment.showLoginError(fragment, result)
    }
}
