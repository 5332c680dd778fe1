package messages

/**
 * A message in the signed-in user's inbox or sent folder.
 */
interface Message {
    val id: Int
    val subject: String?
    /** The body without HTML tags. */
    val text: String?
    /** The folder it is in. */
    val type: MessageType?
    val isRead: Boolean?
    /** When it was sent (ISO-8601). */
    val createdAt: String?
}
