package mappers

import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionTopicAudienceOptionsJson
import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionTopicToPostJson
import discussions.DiscussionReplyJson
import recipients.LookupResult
import recipients.SearchRecipients

/**
 * The recipients found, as a lookup result.
 */
fun SearchRecipients.toLookupResult(): LookupResult = LookupResult(this)

/**
 * The topic the user wrote, as the JSON to post: title, text, forum type, audience (when it has
 * one), version and attachments.
 */
fun DiscussionReplyJson.Companion.toJson(topic: DiscussionReplyJson): DiscussionTopicToPostJson {
    val body = DiscussionTopicToPostJson()
    body.title = topic.title
    body.description = topic.description
    body.type = topic.forumType
    val options = topic.audienceOptions
    if (options != null) {
        val audience = DiscussionTopicAudienceOptionsJson()
        audience.users = options.userIds
        audience.groups = options.groupIds
        body.audienceOptions = audience
    }
    body.version = topic.version
    body.attachments = topic.attachments
    return body
}
