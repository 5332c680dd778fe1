package login

/** The typed domain, else the current domain's name. */
class DomainCombiner(private val vm: LoginViewModel) : (Any?, Any?) -> Any? {
    override fun invoke(current: Any?, typed: Any?): Any? {
        val text = typed?.toString().orEmpty()
        return if (text.isNotBlank() || !vm.appConfig.isDomainEditable()) text else current?.toString().orEmpty()
    }
}
