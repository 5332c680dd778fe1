package login

/** The typed domain without surrounding blanks. */
class DomainTextMapper : (String) -> String {
    override fun invoke(text: String): String = text.trim()

    companion object {
        @JvmField
        val INSTANCE = DomainTextMapper()
    }
}
