package com.ixnolor.android.core.platform.data.entities.generated.discussion

/**
 * A discussion topic to post or edit. [version] is the version being edited.
 */
class DiscussionTopicToPostJson {
    var title: String? = null
    var description: String? = null
    var type: String? = null
    var audienceOptions: DiscussionTopicAudienceOptionsJson? = null
    var version: Int? = null
    /** The uploaded files' ids. */
    var attachments: List<Int>? = null
}
