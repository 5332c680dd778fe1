package app.login

import kotlin.jvm.internal.Lambda
import result.LoginResult
import login.LoginFragment
import login.LoginResultRenderer

class LoginResultHandler(
    @JvmField val owner: LoginFragment,
) : Lambda<Unit>(1), (LoginResult) -> Unit {
    override fun invoke(loginResult: LoginResult) {
        // Forwards every login result unchanged to the fragment's login result renderer.
        LoginResultRenderer(owner)(loginResult)
    }
}
