package app.domain

/**
 * Marks the current result as done.
 */
class MarkDoneAction(private val state: TestViewModel) : Function1<Unit, Any> {
    override fun invoke(it: Unit): Any {
        // Changes the result held by state, and nothing in this class sets done back to false.
        state.result.done = true
        return Unit
    }
}
