package login

/** Lets a retry through when a domain was tried before. */
class RetryFilter(private val vm: LoginViewModel) : (Unit) -> Boolean {
    override fun invoke(unit: Unit): Boolean = vm.state.loginInfo.domain.isNotBlank()
}
