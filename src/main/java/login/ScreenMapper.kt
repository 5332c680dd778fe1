package login

import result.LoginResult

/** The form a domain result, a change-domain click or a branch pick leads to. */
class ScreenMapper(private val vm: LoginViewModel) : (Any?) -> LoginViewModel.Screen {
    override fun invoke(event: Any?): LoginViewModel.Screen = when (event) {
        is LoginResult.DomainLoaded -> LoginViewModel.Screen.Credentials(event.info)
        is LoginResult -> LoginViewModel.Screen.Domain
        is LoginViewModel.Screen -> event
        else -> vm.state.screen
    }
}
