package nf

import qf.Level

/** A topic (id: the topic's) or a comment or reply (id: the reply's, topicId its topic's), as the edit and comment screens take it. */
class Discussion(
    val id: Int,
    val topicId: Int,
    val level: Level,
    val isComment: Boolean,
    val subject: String?,
    val message: String?,
    val attachmentId: Int? = null,
    val attachmentUrl: String? = null,
    val attachmentName: String? = null,
    val version: Int? = null,
    val audience: com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionTopicAudienceOptionsJson? = null,
)
