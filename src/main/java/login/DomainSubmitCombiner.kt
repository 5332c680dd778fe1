package login

/** A domain submit with whether a domain was typed then. */
class DomainSubmitCombiner : (Any?, Boolean) -> Boolean {
    override fun invoke(submit: Any?, valid: Boolean): Boolean = valid

    companion object {
        @JvmField
        val INSTANCE = DomainSubmitCombiner()
    }
}
