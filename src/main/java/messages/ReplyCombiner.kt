package messages

import app.upload.AttachedFileInfo
import io.reactivex.rxjava3.functions.BiFunction

/** The message with the reply written to it. */
object ReplyCombiner : BiFunction<data.Message, Pair<String, AttachedFileInfo?>, Triple<data.Message, String, AttachedFileInfo?>> {
    override fun apply(message: data.Message, reply: Pair<String, AttachedFileInfo?>) = Triple(message, reply.first, reply.second)
}
