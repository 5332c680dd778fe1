package discussion

import app.discussion.comment.MessageBody
import discussions.DiscussionReply
import io.reactivex.rxjava3.core.Observable
import usecases.DiscussionsUseCase

/** A comment on topic [discussion] (replyToId 0) or a reply to the comment [replyToId]. */
class Reply(val discussion: Int, val replyToId: Int, val messageBody: MessageBody)

/** Posts the reply; emits whether the server took it. */
fun DiscussionsUseCase.sendReply(reply: Reply): Observable<Boolean> = postReply(DiscussionReply().also {
    it.topicId = reply.discussion
    it.body = reply.messageBody.message
    it.parentReplyId = reply.replyToId.takeIf { id -> id != 0 }
    it.attachments = reply.messageBody.attachments.mapNotNull { file -> file.id }
})
