package messages

import androidx.lifecycle.ViewModel
import com.ixnolor.android.core.platform.data.entities.generated.message.MessageJson
import io.reactivex.rxjava3.core.Observable
import usecases.MessagesUseCase

/** The message list's calls: a folder's messages, opening (and so reading) one, deleting one. */
class MessagesViewModel(private val messages: MessagesUseCase) : ViewModel() {

    /** The folder shown. */
    var folder: MessageType = MessageType.inbox

    fun messages(folder: MessageType): Observable<List<Message>> = messages.getMessages(folder, true)

    /** Marks the message read, then answers it in full from the server. */
    fun open(message: Message): Observable<data.Message> {
        val read = if (message.type == MessageType.inbox && message.isRead != true) messages.markMessageRead(message.id).ignoreElements().onErrorComplete()
        else io.reactivex.rxjava3.core.Completable.complete()
        return read.andThen(messages.getMessagesPage(message.id, true))
            .concatMap { box -> (box.value as? MessageJson)?.let { Observable.just(MessageViewModel.toMessage(it)) } ?: Observable.empty() }
    }

    fun delete(message: Message): Observable<Boolean> = messages.deleteMessage(message.id)
}
