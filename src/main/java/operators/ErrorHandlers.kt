package operators

import app.course.sync.MessageRepository
import io.reactivex.rxjava3.functions.Consumer
import messages.Message

/**
 * Looks at the messages a folder call answers: an inbox list gives the unread count.
 */
class ErrorHandlers(private val owner: Any?, private val kind: Int) : Consumer<List<Message>> {

    override fun accept(messages: List<Message>) {
        val repository = owner as MessageRepository
        repository.countUnread(messages)?.let { repository.observeCount().onNext(it) }
    }
}
