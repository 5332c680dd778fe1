package discussions

/**
 * A discussion topic with its replies, as the server sends it.
 */
class DiscussionTopicFullJson {
    var id: Int = 0
    var authorType: String? = null
    var authorId: Int? = null
    var actionType: String? = null
}
