package app.mapper

import app.discussion.DiscussionRealm
import app.discussion.ReplyRealm
import app.model.Reply
import discussions.DiscussionTopicJson

/**
 * The stored form of this topic, as a copy that is not stored yet; its replies are stored with it
 * (and kept in [DiscussionTopicJson.replies] too).
 */
fun DiscussionTopicJson.toDiscussionRealm(): DiscussionRealm = DiscussionRealm().also {
    copyTopic(this, it, null)
    it.flagged = (this as? DiscussionRealm)?.flagged ?: hidden
    it.realmReplies.addAll((replies ?: emptyList()).map { reply -> reply.toReplyRealm() })
    it.replies = ArrayList<Reply>(it.realmReplies)
}

/**
 * The stored form of this reply, as a copy that is not stored yet.
 */
fun Reply.toReplyRealm(): ReplyRealm = ReplyRealm().also {
    copyReply(this, it)
    val stored = this as? ReplyRealm
    it.flagged = stored?.flagged ?: hidden
    it.userFlagged = stored?.userFlagged
    it.flagCount = stored?.flagCount
}

/**
 * A plain (not stored) copy of this stored topic with its replies; [excludedFields] names
 * fields left unset (such as "replies").
 */
fun DiscussionRealm.toDiscussion(excludedFields: List<String>?): DiscussionTopicJson = DiscussionTopicJson().also {
    copyTopic(this, it, excludedFields)
    it.hidden = flagged ?: hidden
    if (excludedFields?.contains("replies") != true) {
        // The kept list holds replies added to the stored topic since it was stored.
        it.replies = (replies ?: realmReplies).map { stored ->
            Reply().also { reply -> copyReply(stored, reply); reply.hidden = (stored as? ReplyRealm)?.flagged ?: stored.hidden }
        }.toMutableList()
    }
}

private fun copyTopic(from: DiscussionTopicJson, to: DiscussionTopicJson, excludedFields: List<String>?) {
    to.id = from.id
    to.title = from.title
    if (excludedFields?.contains("description") != true) to.description = from.description
    to.type = from.type
    to.authorId = from.authorId
    to.authorName = from.authorName
    to.authorType = from.authorType
    to.createdAt = from.createdAt
    to.updatedAt = from.updatedAt
    to.version = from.version
    to.audienceOptions = from.audienceOptions
    to.subscribed = from.subscribed
    to.repliesCount = from.repliesCount
    to.lastActivityAt = from.lastActivityAt
    to.attachment = from.attachment
    to.weight = from.weight
    to.timestamp = from.timestamp
    to.hidden = from.hidden
    to.wyben = from.wyben
    to.subject = from.subject
    to.rating = from.rating
    to.position = from.position
}

private fun copyReply(from: Reply, to: Reply) {
    to.id = from.id
    to.authorId = from.authorId
    to.authorName = from.authorName
    to.body = from.body
    to.parentReplyId = from.parentReplyId
    to.createdAt = from.createdAt
    to.attachments = from.attachments
    to.likes = from.likes
    to.attachment = from.attachment
    to.timestamp = from.timestamp
    to.hidden = from.hidden
    to.flags = from.flags
    to.author = from.author
    to.avatarImage = from.avatarImage
}
