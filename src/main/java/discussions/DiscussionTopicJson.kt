package discussions

import app.model.Reply
import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionTopicAudienceOptionsJson
import com.ixnolor.android.core.platform.data.entities.generated.message.MessageAttachmentJson

/**
 * A discussion topic as listed by the server (and as the app keeps it): who wrote it, its text,
 * audience and activity, with its [replies] when the whole topic was fetched.
 */
open class DiscussionTopicJson {
    var id: Int = 0
    var title: String? = null
    var description: String? = null
    var type: String? = null
    var authorId: Int? = null
    var authorName: String? = null
    var authorType: String? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    var version: Int? = null
    var audienceOptions: DiscussionTopicAudienceOptionsJson? = null
    var subscribed: Boolean? = null
    var repliesCount: Int? = null
    var lastActivityAt: String? = null
    var replies: MutableList<Reply>? = null
    /** The attached file: its upload id, name and address. */
    var attachment: MessageAttachmentJson? = null

    // Kept on the device next to the server's fields.
    var weight: Int? = null
    var timestamp: Long? = null
    var hidden: Boolean? = null
    var wyben: String? = null
    var subject: String? = null
    var rating: Int? = null
    var position: Int? = null
}
