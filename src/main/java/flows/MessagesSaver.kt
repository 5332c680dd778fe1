package flows

import app.course.sync.MessageRepository
import com.ixnolor.android.core.platform.data.entities.generated.message.MessagesResponseJson
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import messages.Message
import messages.MessageType

/**
 * Stores the messages of a server folder in place of the stored folder [type] (their text made
 * plain, the unread count of an inbox taken), then answers the stored folder.
 */
class MessagesSaver(
    private val owner: MessageRepository,
    private val type: MessageType,
    private val kind: Int
) : Function<MessagesResponseJson, ObservableSource<List<Message>>> {

    override fun apply(response: MessagesResponseJson): ObservableSource<List<Message>> {
        val messages = response.messages ?: emptyList()
        owner.stripHtml(messages)
        owner.countUnread(messages)?.let { owner.observeCount().onNext(it) }
        return owner.dbMessages.updateFilters(messages, type).flatMap { owner.dbMessages.getFilters(type) }
    }
}
