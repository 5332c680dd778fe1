package app.login

/**
 * Swallows every throwable so no error propagates out of this callback.
 */
object IgnoreError : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // The error is ignored.
    }
}
