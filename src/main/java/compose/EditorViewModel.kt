package compose

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Observable
import messages.MessageRecipient
import messaging.OutgoingMessageData
import usecases.MessagesUseCase

/** The new message's recipients, the recipient search and the sending. */
class EditorViewModel(private val messages: MessagesUseCase) : ViewModel() {

    val recipients = ArrayList<MessageRecipient>()

    fun search(query: String): Observable<List<MessageRecipient>> = messages.getRecipientsByQuery(query).map { it.found() }

    /** Sends the message to the chosen recipients; with none chosen it goes with no recipients at all. */
    fun send(subject: String, body: String): Observable<Pair<Boolean, Int>> {
        fun ids(type: String) = recipients.filter { it.memberType == type }.map { it.id }
        val to = if (recipients.isEmpty()) null
        else OutgoingMessageData.Recipients(users = ids("user"), groups = ids("group"), courses = ids("course"), branches = ids("branch"))
        return messages.sendMessage(OutgoingMessageData(subject, body, recipients = to))
    }
}
