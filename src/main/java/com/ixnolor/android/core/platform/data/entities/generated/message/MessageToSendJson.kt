package com.ixnolor.android.core.platform.data.entities.generated.message

import com.ixnolor.android.core.platform.data.entities.generated.message.recipients.MessageToSendRecipientsJson

/**
 * A message to send: subject, body, an uploaded file's id as [attachment], the recipients and the
 * message it replies to.
 */
class MessageToSendJson {
    var subject: String? = null
    var body: String? = null
    var attachment: Int? = null
    var sender: Int? = null
    var recipients: MessageToSendRecipientsJson? = null
    var replyTo: Int? = null
}
