package login

/** The domain the screen was opened for, as text. */
class DomainResultMapper : (Any) -> Any {
    override fun invoke(domain: Any): Any = domain.toString().trim()

    companion object {
        @JvmField
        val INSTANCE = DomainResultMapper()
    }
}
