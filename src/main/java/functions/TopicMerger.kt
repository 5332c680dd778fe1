package functions

import common.Box
import discussions.DiscussionTopicJson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * The stored topic, when there is one, is passed on in a Box; otherwise the [server] pipeline
 * gives the topic.
 */
class TopicMerger(private val server: Observable<Box<DiscussionTopicJson>>, private val kind: Int) :
    Function<List<DiscussionTopicJson>, ObservableSource<Box<DiscussionTopicJson>>> {

    override fun apply(stored: List<DiscussionTopicJson>): ObservableSource<Box<DiscussionTopicJson>> {
        val topic = stored.firstOrNull() ?: return server
        return Observable.just(Box(topic))
    }
}
