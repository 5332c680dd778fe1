package messages

import androidx.lifecycle.ViewModel
import com.ixnolor.android.core.platform.data.entities.generated.message.MessageJson
import io.reactivex.rxjava3.core.Observable
import java.time.Instant
import messaging.OutgoingMessageData
import navigation.CacheManager
import usecases.MessagesUseCase

/** The message screen's state and calls: the message shown, its reload and the reply to it. */
class MessageViewModel(private val messages: MessagesUseCase, private val navigator: CacheManager) : ViewModel() {

    /** The message shown. */
    class State {
        var message: data.Message? = null
    }

    val state = State()

    /** The shown message again, from the server. */
    fun load(): Observable<data.Message> {
        val id = state.message?.id ?: return Observable.empty()
        return messages.getMessagesPage(id, true).concatMap { box ->
            (box.value as? MessageJson)?.let { Observable.just(toMessage(it)) } ?: Observable.empty()
        }
    }

    /** Sends text, with the uploaded file attachmentId, to the sender of message. */
    fun sendReply(message: data.Message, text: String, attachmentId: Int?): Observable<Pair<Boolean, Int>> =
        messages.sendMessage(
            OutgoingMessageData(
                "Re: ${message.title ?: ""}", text, attachmentId,
                OutgoingMessageData.Recipients(users = listOfNotNull(message.senderId)), message.id
            )
        )

    /** Closes the message screen. */
    fun close() = navigator.back()

    companion object {
        /** The message screen's form of a server message. */
        fun toMessage(json: MessageJson): data.Message = data.Message(
            json.id, json.type, json.subject, json.plainText,
            json.createdAt?.let { Instant.parse(it).epochSecond } ?: 0L,
            json.sender?.id, json.sender?.name, json.sender?.avatarMedium,
            json.recipients?.joinToString { it.name ?: "" }, json.attachment?.url, json.attachment?.fileName
        )
    }
}
