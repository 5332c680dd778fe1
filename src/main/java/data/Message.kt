package data

import attachments.Attachment
import messages.MessageType

/** A message as the message screen shows it; its attachment is the file named [attachmentName]. */
class Message(
    val id: Int,
    val folder: MessageType?,
    val title: String?,
    val body: String?,
    val date: Long,
    val senderId: Int?,
    val sender: String?,
    val senderAvatar: String?,
    val recipientName: String?,
    val attachmentUrl: String?,
    val attachmentName: String?
) : Attachment(attachmentName) {
    fun senderName(): String = sender ?: ""
}
