package qf

/** What a post is: a topic, or a comment or reply. */
enum class Level { TOPIC, COMMENT_OR_REPLY }
