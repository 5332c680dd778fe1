/*
 * Declares message operations on RxJava Observables: listing by folder, paging, reading one
 * message, sending, marking read, deleting and clearing a cache. sendMessage emits a Boolean
 * paired with an Int. observeCount hands out a BehaviorSubject, so subscribers get the latest Int,
 * if any, on subscribing.
 */
package repository

import com.ixnolor.android.core.platform.data.entities.generated.message.MessageToSendJson
import common.Box
import io.reactivex.rxjava3.subjects.BehaviorSubject
import messages.MessageType
import messages.Message
import recipients.SearchRecipients
import io.reactivex.rxjava3.core.Observable

interface MessageRepository {
    fun deleteMessage(messageId: Int): Observable<Boolean>
    fun fetchMessage(id: String): Observable<SearchRecipients>
    fun sendMessage(messageToSendJson: MessageToSendJson): Observable<Pair<Boolean, Int>>
    fun fetchMessages(folder: MessageType, forceApiRefresh: Boolean): Observable<List<Message>>
    fun fetchMessagePage(page: Int, bypassCache: Boolean): Observable<Box<Message>>
    fun markMessageRead(deleteMessageId: Int): Observable<Boolean>
    fun clearCache(): Observable<Unit>
    /**
     * The only member returning BehaviorSubject rather than Observable.
     */
    fun observeCount(): BehaviorSubject<Int>
}
