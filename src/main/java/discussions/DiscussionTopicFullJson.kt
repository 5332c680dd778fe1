package discussions

/**
 * A discussion topic with its replies, as the server sends it.
 */
class DiscussionTopicFullJson : DiscussionTopicJson() {
    var actionType: String? = null
}
