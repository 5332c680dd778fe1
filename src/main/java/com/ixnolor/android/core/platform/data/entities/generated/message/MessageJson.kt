package com.ixnolor.android.core.platform.data.entities.generated.message

import messages.MessageType

/**
 * A message as the server sends it. [plainText] holds the body as sent (it may contain HTML);
 * [text] is filled locally with the tags removed.
 */
class MessageJson {
    @JvmField var id: Int = 0
    var plainText: String? = null
    var text: String? = null
    var type: MessageType? = null
    var isRead: Boolean? = null
}
