package functions

import app.course.sync.DiscussionRepository
import discussions.DiscussionTopicJson
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * The server's topic list replaces the stored topics of the [owner] repository (stored topics it
 * no longer lists are deleted); the list is then passed on.
 */
class TopicsSaver(private val owner: DiscussionRepository, private val kind: Int) :
    Function<List<DiscussionTopicJson>, ObservableSource<List<DiscussionTopicJson>>> {

    override fun apply(topics: List<DiscussionTopicJson>): ObservableSource<List<DiscussionTopicJson>> =
        owner.dbDiscussions.removeItems(topics).map { topics }
}
