package com.ixnolor.android.core.platform.data.entities.generated.discussion

/**
 * A reply to post to topic [topicId] (or to edit), optionally under another reply, with uploaded
 * files' ids as [attachments].
 */
class DiscussionReplyToSendJson {
    var topicId: Int = 0
    var body: String? = null
    var parentReplyId: Int? = null
    var attachments: List<Int>? = null
    var type: String? = null
    var authorId: Int? = null
    var actionType: String? = null
}
