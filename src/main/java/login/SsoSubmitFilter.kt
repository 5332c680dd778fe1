package login

/** Automatic submits go through only while no domain is shown. */
class SsoSubmitFilter(private val vm: LoginViewModel) : (Any?) -> Boolean {
    override fun invoke(submit: Any?): Boolean = vm.state.screen !is LoginViewModel.Screen.Credentials
}
