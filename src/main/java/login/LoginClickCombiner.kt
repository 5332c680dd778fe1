package login

/** A login click with whether the credentials were valid then. */
class LoginClickCombiner : (Any?, Boolean) -> Boolean {
    override fun invoke(click: Any?, valid: Boolean): Boolean = valid

    companion object {
        @JvmField
        val INSTANCE = LoginClickCombiner()
    }
}
