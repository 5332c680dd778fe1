package messages

/**
 * A user who can receive a message.
 */
data class MessageRecipient(
    val id: Int,
    val name: String?,
    val fullName: String?,
    val isActive: Boolean,
    val isFm: Boolean,
    val avatarMedium: String?,
    val hexColor: String?,
    val memberType: String?
)
