/*
 * Declares the signed-in user's message operations, each answered as an RxJava Observable: folder
 * listings and pages with an optional refresh, the unread count, recipient search, sending,
 * marking read and deleting.
 */
package usecases

import common.Box
import io.reactivex.rxjava3.core.Observable
import messages.Message
import messages.MessageType
import messages.OutgoingMessage
import recipients.SearchRecipients

/**
 * The signed-in user's messages.
 */
interface MessagesUseCase {
    fun markMessageRead(identifier: Int): Observable<Boolean>
    fun sendMessage(message: OutgoingMessage): Observable<Pair<Boolean, Int>>
    fun getRecipientsByQuery(query: String): Observable<SearchRecipients>
    fun getUnreadCount(): Observable<Int>
    fun getMessages(folder: MessageType, shouldRefresh: Boolean): Observable<List<Message>>
    fun getMessagesPage(page: Int, shouldRefresh: Boolean): Observable<Box<Message>>
    fun deleteMessage(identifier: Int): Observable<Boolean>
}
