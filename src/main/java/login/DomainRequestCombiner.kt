package login

/** A domain request: the latest domain. */
class DomainRequestCombiner : (Boolean, Any?) -> String {
    override fun invoke(valid: Boolean, domain: Any?): String = domain?.toString().orEmpty()

    companion object {
        @JvmField
        val INSTANCE = DomainRequestCombiner()
    }
}
