package login

/** A domain can be submitted once one is typed. */
class DomainValidityMapper : (LoginViewModel.LoginInfo) -> Boolean {
    override fun invoke(info: LoginViewModel.LoginInfo): Boolean = info.domain.isNotBlank()

    companion object {
        @JvmField
        val INSTANCE = DomainValidityMapper()
    }
}
