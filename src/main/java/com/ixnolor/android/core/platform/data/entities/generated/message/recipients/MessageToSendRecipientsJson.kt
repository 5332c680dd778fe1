package com.ixnolor.android.core.platform.data.entities.generated.message.recipients

/**
 * Who a message goes to: everyone, or the listed users, groups, courses and branches. For courses,
 * [learners] and [instructors] choose which of their members.
 */
class MessageToSendRecipientsJson {
    var allUsers: Boolean? = null
    var users: List<Int>? = null
    var groups: List<Int>? = null
    var courses: List<Int>? = null
    var branches: List<Int>? = null
    var learners: Boolean? = null
    var instructors: Boolean? = null
}
