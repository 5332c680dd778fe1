package login

/** Back leaves the credentials form for the domain form when the domain can be changed. */
class BackPressFilter(private val vm: LoginViewModel) : (Unit) -> Boolean {
    override fun invoke(unit: Unit): Boolean = vm.state.screen is LoginViewModel.Screen.Credentials && vm.appConfig.isDomainEditable()
}
