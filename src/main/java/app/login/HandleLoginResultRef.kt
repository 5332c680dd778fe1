/*
 * Forwards each login result to the view model's finishLogin.
 */
package app.login

import result.LoginResult
import login.LoginViewModel

internal class HandleLoginResultRef(private val viewModel: LoginViewModel) : (LoginResult) -> Unit {

    override fun invoke(p0: LoginResult) = viewModel.finishLogin(p0)
}
