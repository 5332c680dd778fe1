package app.course.sync

import api.ServerApi
import com.ixnolor.android.core.platform.data.entities.generated.message.MessageToSendJson
import com.ixnolor.android.core.platform.data.entities.generated.message.recipients.MessageSearchRecipientsJson
import consumers.RefUpdater
import messages.Message
import app.data.repository.FilterStore
import flows.MessagesSaver
import functions.DeletionCallback
import functions.MessageErrorHandler
import functions.PostResultHandler
import functions.RepositoryCallbacks
import functions.ResultMappers
import functions.SearchMappers
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import merging.MessageSaver
import com.ixnolor.android.core.platform.data.entities.generated.message.MessageJson
import messages.MessageType
import operators.ErrorHandlers
import recipients.SearchRecipients
import io.reactivex.rxjava3.core.Observable
import common.Box
import repository.MessageRepository as MessageRepositoryApi

/**
 * This class implements the [MessageRepositoryApi] interface.
 */
class MessageRepository(
    @JvmField val serverAPI: ServerApi,
    @JvmField val dbMessages: FilterStore
) : MessageRepositoryApi {

    /**
     * Subject holding a message count, starting at 0.
     */
    private val unreadCount: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    override fun observeCount(): BehaviorSubject<Int> = unreadCount

    /**
     * Remove from messages html tags and store the result as their text.
     *
     * @param[list] The [MessageJson] items whose text is made plain.
     */
    fun stripHtml(
        list: List<MessageJson>
    ) {
        for (message in list) {
            val plain = message.plainText
            // A null plainText gives a null text. For example, "<b>Hi</b> there" becomes "Hi
            // there". The pattern is compiled once for each message.
            message.text = if (plain == null) null else Pattern.compile("<[^>]+>").matcher(plain).replaceAll("")
        }
    }

    /**
     * Counts unread messages from inbox.
     *
     * @param[list] The list of [MessageJson] items.
     * @return the calculated value, or null if a message is not from the inbox.
     */
    fun countUnread(
        list: List<Message>
    ): Int? {
        var count = 0
        for (message in list) {
            // One non-inbox message makes the whole result null, even after others were counted.
            if (message.type != MessageType.inbox) return null
            // Only isRead == false counts, so null is not unread. Inbox messages read false, true
            // and null give 1.
            if (message.isRead == false) count++
        }
        return count
    }

    /**
     * Load the local message items.
     *
     * @param[type] Inbox, sent or all items.
     * @param[force] Also emit the server result after the stored one.
     * @return [Observable] with the [List] of messages.
     */
    override fun fetchMessages(
        type: MessageType,
        force: Boolean
    ): Observable<List<Message>> {
        //
        val flag = Ref.BooleanRef()
        // cached and flag are shared with CachedMessagesMerger, so the merger can see what the
        // server stage changed.
        val cached = Ref.ObjectRef<Any?>()
        //
        val request = when (type) {
            // The all type also asks the server for the inbox only.
            MessageType.inbox, MessageType.all -> serverAPI.fetchMessages(MessageType.inbox)
            MessageType.sent -> serverAPI.fetchMessages(MessageType.sent)
        }
        val server = request.flatMap(MessagesSaver(this, type, 6), false, Int.MAX_VALUE)
        val updates = server.onErrorComplete(RefUpdater<Any>(flag, 13))
        //
        val cache = dbMessages.getFilters(type)
            .flatMap(MessagesFromDbMapper(cached, flag, force, updates), false, Int.MAX_VALUE)
        val result = if (force) Observable.concat(cache, updates) else cache
        val emptyConsumer: Consumer<Any> = Functions.emptyConsumer()
        val emptyAction: Action = Functions.EMPTY_ACTION
        return result.doOnNext(ErrorHandlers(this, 16))
    }

    /**
     * An empty id returns an empty recipients object with no server request.
     */
    override fun fetchMessage(id: String): Observable<SearchRecipients> = when (id.isEmpty()) {
        true -> Observable.just(MessageSearchRecipientsJson())
        else -> serverAPI.searchMessageRecipients(id).map(SearchMappers.recipients)
    }

    override fun sendMessage(
        message: MessageToSendJson
    ): Observable<Pair<Boolean, Int>> = serverAPI.sendMessage(message).flatMap(PostResultHandler(this, 16), false, Int.MAX_VALUE)

    override fun fetchMessagePage(
        id: Int,
        force: Boolean
    ): Observable<Box<Message>> {
        //
        val message = Ref.ObjectRef<Any?>()
        val flag = Ref.BooleanRef()
        //
        val server = serverAPI.fetchMessage(id)
            .flatMap(MessageSaver(message, this, id), false, Int.MAX_VALUE)
            .onErrorReturn(MessageErrorHandler(flag, message, 9))
        //
        val cache = dbMessages.fetchFilterItems(MessageType.all, id)
            .flatMap(MessageListMapper(message, flag, force, server), false, Int.MAX_VALUE)
        // Without force the server pipeline is reached only through CachedMessageMerger.
        return if (force) Observable.concat(cache, server) else cache
    }

    override fun markMessageRead(
        id: Int
    ): Observable<Boolean> =
        serverAPI.markMessageRead(id)
            .map(ResultMappers.messageRead)
            .onErrorResumeWith(NoOpCompletable.INSTANCE)

    /**
     * Request the inbox from the server and pass it on for processing.
     *
     * @return [Observable] item emitter.
     */
    override fun clearCache(): Observable<Unit> =
        serverAPI.fetchMessages(MessageType.inbox)
            .flatMap(RepositoryCallbacks(this, 19), false, Int.MAX_VALUE)

    override fun deleteMessage(
        id: Int
    ): Observable<Boolean> = serverAPI.deleteMessage(id)
        .onErrorReturn(DeletionCallback(this, 18))
        .flatMap(MessageDeletionHandler(this, id), false, Int.MAX_VALUE)
}
