package login

/** A retry shows the form of the domain shown, else the domain form. */
class RetryScreenMapper(private val vm: LoginViewModel) : (Unit) -> LoginViewModel.Screen {
    override fun invoke(unit: Unit): LoginViewModel.Screen =
        vm.state.domain?.let { LoginViewModel.Screen.Credentials(it) } ?: LoginViewModel.Screen.Domain
}
