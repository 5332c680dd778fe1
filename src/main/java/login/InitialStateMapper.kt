package login

/** The first opening as a plain event. */
class InitialStateMapper : (Boolean) -> Unit {
    override fun invoke(first: Boolean) = Unit

    companion object {
        @JvmField
        val INSTANCE = InitialStateMapper()
    }
}
