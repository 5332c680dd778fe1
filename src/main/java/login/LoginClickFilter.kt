package login

/** Lets through the clicks made with valid credentials. */
class LoginClickFilter : (Boolean) -> Boolean {
    override fun invoke(valid: Boolean): Boolean = valid

    companion object {
        @JvmField
        val INSTANCE = LoginClickFilter()
    }
}
