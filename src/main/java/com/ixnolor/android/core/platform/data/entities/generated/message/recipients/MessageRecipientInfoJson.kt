/*
 * Holds one message participant's fields as read from the server; MessageJson uses it for the
 * sender and the recipients, and recipient search results use it too.
 */
package com.ixnolor.android.core.platform.data.entities.generated.message.recipients

/**
 * JSON form of a message recipient.
 */
class MessageRecipientInfoJson {
    var id: Int = 0
    var name: String? = null
    var fullName: String? = null
    var isActive: Boolean = false
    var isFm: Boolean = false
    var avatarMedium: String? = null
    var hexColor: String? = null
    var memberType: String? = null
}
