package repository

import com.ixnolor.android.core.platform.data.entities.generated.message.MessageToSendJson
import common.Box
import io.reactivex.rxjava3.subjects.BehaviorSubject as a_2
import messages.MessageType
import messages.Message
import recipients.SearchRecipients
import io.reactivex.rxjava3.core.Observable as j_2

interface MessageRepository {
    fun deleteMessage(messageId: Int): j_2<Boolean>
    /**
     * Takes a String id, while deleteMessage and markMessageRead take Int.
     */
    fun fetchMessage(id: String): j_2<SearchRecipients>
    /**
     * Returns a Boolean paired with an Int, like DiscussionRepository.postTopic.
     */
    fun sendMessage(messageToSendJson: MessageToSendJson): j_2<Pair<Boolean, Int>>
    fun fetchMessages(folder: MessageType, forceApiRefresh: Boolean): j_2<List<Message>>
    fun fetchMessagePage(page: Int, bypassCache: Boolean): j_2<Box<Message>>
    fun markMessageRead(deleteMessageId: Int): j_2<Boolean>
    fun clearCache(): j_2<Unit>
    /**
     * The only member returning a_2 rather than j_2.
     */
    fun observeCount(): a_2<Int>
}
