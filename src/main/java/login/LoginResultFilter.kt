package login

import result.LoginResult

/** Lets through the results that start a session login (SSO requests). */
class LoginResultFilter(private val vm: LoginViewModel) : (Any?) -> Boolean {
    override fun invoke(result: Any?): Boolean = result is LoginResult.SsoRequested && vm.state.activeRequest == null
}
