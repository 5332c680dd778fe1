package app.domain

/**
 * Ignores its input and returns Unit.
 */
object ResetUnit : Function1<Unit, Any> {
    override fun invoke(it: Unit): Any {
        // Discards its input, and every call returns the same Unit instance.
        return Unit
    }
}
