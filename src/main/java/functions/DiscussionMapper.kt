package functions

import discussions.DiscussionTopicJson
import io.reactivex.rxjava3.functions.Function

/**
 * The stored topics, as the listed topics (the store keeps them in the listed form).
 */
class DiscussionMapper : Function<List<DiscussionTopicJson>, List<DiscussionTopicJson>> {
    override fun apply(topics: List<DiscussionTopicJson>): List<DiscussionTopicJson> = topics

    companion object {
        @JvmField
        val instance = DiscussionMapper()
    }
}
