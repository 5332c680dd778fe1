package login

/** Forgets the picked branch. */
class SelectionResetAction(private val vm: LoginViewModel) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        vm.state.loginInfo.branch = null
    }
}
