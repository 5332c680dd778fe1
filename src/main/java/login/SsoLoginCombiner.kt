package login

import result.LoginResult

/** An SSO click with the latest domain result: an SSO request for a loaded domain. */
class SsoLoginCombiner : (Any?, Any?) -> LoginResult {
    override fun invoke(click: Any?, latest: Any?): LoginResult =
        if (latest is LoginResult.DomainLoaded) LoginResult.SsoRequested(latest.info) else LoginResult.None

    companion object {
        @JvmField
        val INSTANCE = SsoLoginCombiner()
    }
}
