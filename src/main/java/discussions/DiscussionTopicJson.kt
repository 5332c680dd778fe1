package discussions

/**
 * A discussion topic as listed by the server.
 */
class DiscussionTopicJson
