package app.model

/**
 * A reply in a discussion topic, as the server sends it (and as the app keeps it).
 */
open class Reply {
    var id: Int = 0
    var authorId: Int? = null
    var authorName: String? = null
    var body: String? = null
    var parentReplyId: Int? = null
    var createdAt: String? = null
    var attachments: List<Int>? = null
    /** The ids of the users who like the reply. */
    var likes: List<Int>? = null
    /** The attached file: its upload id, name and address. */
    var attachment: com.ixnolor.android.core.platform.data.entities.generated.message.MessageAttachmentJson? = null

    // Kept on the device next to the server's fields.
    var timestamp: Long? = null
    var hidden: Boolean? = null
    var flags: Int? = null
    var author: String? = null
    var avatarImage: String? = null
}
