package login

import result.LoginResult
import usecases.LoginError

/** An SSO request for a domain without single sign-on becomes an error. */
class LoginOutcomeMapper : (Any?) -> LoginResult {
    override fun invoke(result: Any?): LoginResult =
        if (result is LoginResult.SsoRequested && result.info.ssoUrl == null) LoginResult.Failure(LoginError.InvalidDomain, domain = result.info) else result as? LoginResult ?: LoginResult.None

    companion object {
        @JvmField
        val INSTANCE = LoginOutcomeMapper()
    }
}
