package login

import result.LoginResult

/** The sign-in result of a saved account; moves on to the main tabs when signed in. */
class AccountSwitchResultMapper(private val vm: LoginViewModel) : (LoginResult) -> LoginResult {
    override fun invoke(result: LoginResult): LoginResult {
        vm.finishLogin(result)
        return result
    }
}
