package app.login

import kotlin.jvm.internal.Lambda
import result.LoginResult

class LoginResultRetryAlt(
    @JvmField val owner: LoginFragment,
    @JvmField val result: LoginResult,
) : Lambda<Unit>(0), () -> Unit {
    /**
     * Like LoginResultRetry, but clears domainSubmitted after applying the result.
     */
    override fun invoke() = owner.applyResult(result).also { owner.domainSubmitted = false }
}
