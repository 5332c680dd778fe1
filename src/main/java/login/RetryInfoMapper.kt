package login

/** After a retry the info line shows when a domain is shown. */
class RetryInfoMapper(private val vm: LoginViewModel) : (Unit) -> Boolean {
    override fun invoke(unit: Unit): Boolean = vm.state.domain != null
}
