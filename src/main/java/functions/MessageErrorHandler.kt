package functions

import common.Box
import io.reactivex.rxjava3.functions.Function
import kotlin.jvm.internal.Ref
import messages.Message

/**
 * When a message cannot be read from the server: the stored message is answered if the store had
 * it ([found]); otherwise the error goes on.
 */
class MessageErrorHandler(
    private val found: Ref.BooleanRef,
    private val message: Ref.ObjectRef<Any?>,
    private val kind: Int
) : Function<Throwable, Box<Message>> {

    override fun apply(error: Throwable): Box<Message> {
        if (!found.element) throw error
        return Box(message.element as Message?)
    }
}
