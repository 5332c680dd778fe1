package discussions

/**
 * A reply the user writes: posted to topic [topicId] (under reply [parentReplyId], with uploaded
 * files' ids as [attachments]), or sent as an edit of post [id].
 */
class DiscussionReply {
    var id: Int = 0
    var topicId: Int = 0
    var body: String? = null
    var parentReplyId: Int? = null
    var attachments: List<Int>? = null
    var authorType: String? = null
    var authorId: Int? = null
    var actionType: String? = null
}
