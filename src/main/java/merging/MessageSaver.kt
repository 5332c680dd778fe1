package merging

import app.course.sync.MessageRepository
import com.ixnolor.android.core.platform.data.entities.generated.message.SingleMessageResponseJson
import common.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.jvm.internal.Ref
import messages.Message

/**
 * The server's answer for message [id]: the message is stored (its text made plain), kept in
 * [message] and answered; when the server has none, the stored message (if any) is answered.
 */
class MessageSaver(
    private val message: Ref.ObjectRef<Any?>,
    private val owner: MessageRepository,
    private val id: Int
) : Function<SingleMessageResponseJson, ObservableSource<Box<Message>>> {

    override fun apply(response: SingleMessageResponseJson): ObservableSource<Box<Message>> {
        val fromServer = response.data
        if (!response.success || fromServer == null) return Observable.just(Box(message.element as Message?))
        owner.stripHtml(listOf(fromServer))
        message.element = fromServer
        return owner.dbMessages.addFilter(fromServer).map { Box(fromServer) }
    }
}
