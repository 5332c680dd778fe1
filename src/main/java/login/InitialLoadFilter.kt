package login

/** Lets through the first opening. */
class InitialLoadFilter : (Boolean) -> Boolean {
    override fun invoke(first: Boolean): Boolean = first

    companion object {
        @JvmField
        val INSTANCE = InitialLoadFilter()
    }
}
