package login

/** Whether the screen opens for the first time since the view model was made. */
class InitialLoadMapper(private val vm: LoginViewModel) : (Unit) -> Boolean {
    override fun invoke(unit: Unit): Boolean = vm.state.screen == LoginViewModel.Screen.Initial
}
