package functions

import app.course.sync.DiscussionRepository
import common.Box
import discussions.DiscussionTopicFullJson
import discussions.DiscussionTopicJson
import io.reactivex.rxjava3.functions.Function

/**
 * The server's whole topic (with its replies) is stored by the [owner] repository, merged with
 * the stored one, and passed on in a Box. Runs off the main thread (the store writes at once).
 */
class TopicDetailMapper(private val owner: DiscussionRepository, private val kind: Int) :
    Function<DiscussionTopicFullJson, Box<DiscussionTopicJson>> {

    override fun apply(topic: DiscussionTopicFullJson): Box<DiscussionTopicJson> {
        owner.dbDiscussions.save(topic)
        return Box(topic)
    }
}
