package login

/** Lets through the submits made with a domain typed. */
class DomainSubmitFilter : (Boolean) -> Boolean {
    override fun invoke(valid: Boolean): Boolean = valid

    companion object {
        @JvmField
        val INSTANCE = DomainSubmitFilter()
    }
}
