package discussions

/**
 * A discussion entry with its title, text, forum type, audience and version.
 */
class DiscussionReplyJson {
    var title: String? = null
    var description: String? = null
    var forumType: String? = null
    var audienceOptions: AudienceOptions? = null
    var version: Int? = null
    /** The uploaded files' ids. */
    var attachments: List<Int>? = null

    /**
     * The users and groups the entry is shown to.
     */
    class AudienceOptions {
        var userIds: List<Int>? = null
        var groupIds: List<Int>? = null
    }

    companion object
}
