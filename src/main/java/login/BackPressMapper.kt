package login

/** Back from the credentials form shows the domain form. */
class BackPressMapper(private val vm: LoginViewModel) : (Unit) -> LoginViewModel.Screen {
    override fun invoke(unit: Unit): LoginViewModel.Screen = LoginViewModel.Screen.Domain
}
