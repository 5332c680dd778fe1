package app.rx.state

/**
 * Error handler that ignores the given [Throwable].
 *
 * */
object ThrowableSink : (Throwable) -> Unit {

    /**
     * Does nothing, so any error passed here is discarded.
     */
    override fun invoke(throwable: Throwable) {

    }
}
