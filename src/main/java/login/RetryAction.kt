package login

/** A retry forgets the domain the screen showed. */
class RetryAction(private val vm: LoginViewModel) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        vm.state.domain = null
    }
}
