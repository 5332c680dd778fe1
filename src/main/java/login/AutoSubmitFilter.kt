package login

/** A retry submits the domain on its own when one is known and not shown yet. */
class AutoSubmitFilter(private val vm: LoginViewModel) : (Unit) -> Boolean {
    override fun invoke(unit: Unit): Boolean = vm.state.domain == null &&
        (vm.state.loginInfo.domain.isNotBlank() || vm.appConfig.defaultDomain().isNotBlank())
}
