/*
 * Implements messaging mostly by delegating reads, marking, deletion, paging and the unread count
 * to MessageRepository. sendMessage builds a MessageToSendJson field by field from
 * OutgoingMessageData, including the nested recipient groups. getRecipientsByQuery fetches the
 * current user before it runs the recipient search, and getUnreadCount drops repeated counts.
 */
package app.courses.units

import com.ixnolor.android.core.platform.data.entities.generated.message.MessageToSendJson
import com.ixnolor.android.core.platform.data.entities.generated.message.recipients.MessageToSendRecipientsJson
import common.Box
import network.ReachabilityManager
import messages.Message
import messages.MessageType
import messages.OutgoingMessage
import messaging.OutgoingMessageData
import recipients.SearchRecipients
import repository.MessageRepository
import repository.ReportRepository
import io.reactivex.rxjava3.core.Observable
import usecases.MessagesUseCase

class MessagesFacade(
    private val reachabilityManager: ReachabilityManager,
    private val usersRepository: ReportRepository,
    private val messagesRepository: MessageRepository
) : MessagesUseCase {

    override fun markMessageRead(identifier: Int): Observable<Boolean> {
        return messagesRepository.markMessageRead(identifier)
    }

    override fun sendMessage(message: OutgoingMessage): Observable<Pair<Boolean, Int>> {
        val messageSendJson = MessageToSendJson()
        // Precondition: the message must be an OutgoingMessageData, since this cast throws
        // ClassCastException for any other OutgoingMessage implementation.
        val messageData = message as OutgoingMessageData
        messageSendJson.subject = messageData.subject
        messageSendJson.body = messageData.body
        messageSendJson.attachment = messageData.attachment
        val recipients = messageData.recipients
        // Null recipients leave the payload's recipients null; otherwise all seven audience fields
        // are copied into a new recipients object.
        val recipientsJson = if (recipients == null) {
            null
        } else {
            MessageToSendRecipientsJson().apply {
                allUsers = recipients.allUsers
                users = recipients.users
                groups = recipients.groups
                courses = recipients.courses
                branches = recipients.branches
                learners = recipients.learners
                instructors = recipients.instructors
            }
        }
        messageSendJson.sender = messageSendJson.sender
        messageSendJson.recipients = recipientsJson as? MessageToSendRecipientsJson
        messageSendJson.replyTo = messageData.replyTo
        return messagesRepository.sendMessage(messageSendJson)
    }

    override fun getRecipientsByQuery(query: String): Observable<SearchRecipients> {
        // The current user is fetched first, without forcing a refresh; the recipient search then
        // runs with the query.
        return usersRepository.fetchTotals(false)
            .flatMap({ user_boxed -> messagesRepository.fetchMessage(query) }, false, Int.MAX_VALUE)
    }

    override fun getUnreadCount(): Observable<Int> {
        // Consecutive equal counts are dropped: 3, 3, 5 reaches subscribers as 3, 5.
        return messagesRepository.observeCount().distinctUntilChanged()
    }

    override fun getMessages(folder: MessageType, shouldRefresh: Boolean): Observable<List<Message>> {
        return messagesRepository.fetchMessages(folder, shouldRefresh)
    }

    override fun getMessagesPage(page: Int, shouldRefresh: Boolean): Observable<Box<Message>> {
        // The page number and the refresh flag are both forwarded unchanged.
        return messagesRepository.fetchMessagePage(page, shouldRefresh)
    }

    override fun deleteMessage(identifier: Int): Observable<Boolean> {
        return messagesRepository.deleteMessage(identifier)
    }
}
