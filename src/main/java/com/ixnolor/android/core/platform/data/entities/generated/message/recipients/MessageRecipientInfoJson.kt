package com.ixnolor.android.core.platform.data.entities.generated.message.recipients

/**
 * One possible recipient (a user, group, course or branch).
 */
class MessageRecipientInfoJson {
    var id: Int? = null
    var name: String? = null
    var fullName: String? = null
    var isActive: Boolean? = null
    var isFm: Boolean? = null
    var avatarMedium: String? = null
    var hexColor: String? = null
    var memberType: String? = null
}
