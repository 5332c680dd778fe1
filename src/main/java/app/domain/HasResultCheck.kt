package app.domain

/**
 * Returns whether the current result holds a value.
 */
class HasResultCheck(private val state: TestViewModel) : Function1<Unit, Any> {
    override fun invoke(it: Unit): Any {
        // A null value gives false. The Boolean comes back typed as Any.
        return state.result.value != null
    }
}
