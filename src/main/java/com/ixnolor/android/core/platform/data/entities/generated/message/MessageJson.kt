package com.ixnolor.android.core.platform.data.entities.generated.message

import com.ixnolor.android.core.platform.data.entities.generated.message.recipients.MessageRecipientInfoJson
import messages.Message
import messages.MessageType

/**
 * A message as the server sends it. [plainText] holds the body as sent (it may contain HTML);
 * [text] is filled locally with the tags removed.
 */
class MessageJson : Message {
    override var id: Int = 0
    override var subject: String? = null
    var plainText: String? = null
    override var text: String? = null
    override var type: MessageType? = null
    override var isRead: Boolean? = null
    override var createdAt: String? = null
    var sender: MessageRecipientInfoJson? = null
    var recipients: List<MessageRecipientInfoJson>? = null
    var attachment: MessageAttachmentJson? = null
}
