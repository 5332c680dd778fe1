package login

import result.LoginResult

/** Shows a login's outcome: the reveal and the main tabs when signed in, else the error. */
class LoginAttemptHandler(private val fragment: LoginFragment) : (LoginResult) -> Unit {
    override fun invoke(result: LoginResult) {
        if (result == LoginResult.SignedIn) {
            fragment.revealStyle.applyTo(fragment.binding.buttonLogin)
            fragment.viewModel.finishLogin(result)
        } else {
            LoginFragment.showLoginError(fragment, result)
        }
    }
}
