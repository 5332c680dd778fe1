package login

import android.view.View
import result.LoginResult
import usecases.LoginError

/** Shows a domain lookup's error, with retry when the server was not reached. */
class DomainResultRenderer(private val fragment: LoginFragment) : (LoginResult) -> Unit {
    override fun invoke(result: LoginResult) {
        if (result is LoginResult.DomainLoaded) {
            fragment.applyDomainState(result.info, false)
            return
        }
        LoginFragment.showLoginError(fragment, result)
        if (result is LoginResult.Failure && result.error is LoginError.Network) {
            fragment.binding.buttonRetry.visibility = View.VISIBLE
        }
    }
}
