package qf

/** A post of a discussion: the topic itself, a comment on it or a reply to a comment. */
class Rating(
    val id: Int,
    val isTopic: Boolean,
    val title: String,
    val body: String,
    val userName: String,
    val avatarUrl: String?,
    val timestamp: Long,
    val attachmentUrl: String,
    val attachmentName: String,
    val authorId: Int?,
    val parentId: Int?,
) {
    /** The topic or a comment on it, as opposed to a reply to a comment. */
    val isTopLevel: Boolean get() = isTopic
}
