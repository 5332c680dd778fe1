package login

/** With a built-in domain a retry submits it again. */
class RetryDomainFilter(private val vm: LoginViewModel) : (Unit) -> Boolean {
    override fun invoke(unit: Unit): Boolean = vm.appConfig.defaultDomain().isNotBlank()
}
