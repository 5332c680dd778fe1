package login

import result.LoginResult

/** Closes the sheet when a saved account signed in, else shows the error. */
class AccountSwitchRenderer(private val fragment: LoginFragment) : (LoginResult) -> Unit {
    override fun invoke(result: LoginResult) {
        fragment.sheet?.hide()
        if (result != LoginResult.SignedIn) LoginFragment.showLoginError(fragment, result)
    }
}
