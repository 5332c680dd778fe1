package login

/** Whether the screen opens for the first time since the view model was made (told once). */
class InitialLoadMapper(private val vm: LoginViewModel) : (Unit) -> Boolean {
    override fun invoke(unit: Unit): Boolean = (!vm.state.initialStateLoaded).also { vm.state.initialStateLoaded = true }
}
