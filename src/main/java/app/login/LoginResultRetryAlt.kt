package app.login

import kotlin.jvm.internal.Lambda
import result.LoginResult
import login.LoginFragment
import login.LoginResultRenderer

class LoginResultRetryAlt(
    @JvmField val owner: LoginFragment,
    @JvmField val result: LoginResult,
) : Lambda<Unit>(0), () -> Unit {
    /**
     * Like LoginResultRetry, but clears isSubmittingDomain after applying the result.
     */
    override fun invoke() = LoginResultRenderer(owner)(result).also { owner.isSubmittingDomain = false }
}
