package com.ixnolor.android.core.platform.data.entities.generated.message

/**
 * The messages of one folder.
 */
class MessagesResponseJson {
    var messages: List<MessageJson>? = null
}
