package messaging

import messages.OutgoingMessage

/**
 * A message to send: its subject and body, an uploaded attachment's id, who gets it and the
 * message it answers.
 */
data class OutgoingMessageData(
    val subject: String?,
    val body: String?,
    val attachment: Int? = null,
    val recipients: Recipients? = null,
    val replyTo: Int? = null
) : OutgoingMessage {

    /** Who gets the message: everyone, or users, groups, courses and branches (by id), or a course's learners or instructors. */
    data class Recipients(
        val allUsers: Boolean? = null,
        val users: List<Int>? = null,
        val groups: List<Int>? = null,
        val courses: List<Int>? = null,
        val branches: List<Int>? = null,
        val learners: Boolean? = null,
        val instructors: Boolean? = null
    )
}
