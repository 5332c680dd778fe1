package login

/** Back from the credentials form resets the selection. */
class BackResetFilter(private val vm: LoginViewModel) : (Unit) -> Boolean {
    override fun invoke(unit: Unit): Boolean = vm.state.screen is LoginViewModel.Screen.Credentials
}
