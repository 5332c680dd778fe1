package login

import result.LoginResult

/** A domain or branch result as a login result. */
class LoginResultMapper : (Any?) -> LoginResult {
    override fun invoke(result: Any?): LoginResult = result as? LoginResult ?: LoginResult.None

    companion object {
        @JvmField
        val INSTANCE = LoginResultMapper()
    }
}
