package messages

import app.upload.AttachedFileInfo
import io.reactivex.rxjava3.functions.Predicate

/** Lets through replies to inbox messages that have text or an attached file. */
object ReplyFilter : Predicate<Triple<data.Message, String, AttachedFileInfo?>> {
    override fun test(reply: Triple<data.Message, String, AttachedFileInfo?>): Boolean =
        reply.first.folder == MessageType.inbox && (reply.second.isNotBlank() || reply.third != null)
}
