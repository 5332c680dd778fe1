package messages

import app.util.Event

/** The text of a failure to show. */
object ErrorMessageMapper : (Event<Throwable>) -> Throwable {
    override fun invoke(event: Event<Throwable>): Throwable = event.content
}
