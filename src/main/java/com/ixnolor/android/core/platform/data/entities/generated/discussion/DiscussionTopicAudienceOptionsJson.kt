package com.ixnolor.android.core.platform.data.entities.generated.discussion

/**
 * Who can see a discussion topic: these users and groups (none given: everyone).
 */
class DiscussionTopicAudienceOptionsJson {
    var users: List<Int>? = null
    var groups: List<Int>? = null
}
