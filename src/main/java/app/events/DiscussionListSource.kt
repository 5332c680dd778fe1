package app.events

import app.download.DiscussionListEmitter
import app.download.DiscussionRepository
import app.helpers.withRealm
import discussions.DiscussionTopicJson
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * An Observable source that emits the stored discussion [discussionId] (every stored discussion
 * when null) from [repository], read on the default Realm, then completes. [kind] is the tag the
 * original multi-purpose source class was built with (6: the discussion list).
 */
class DiscussionListSource(
    private val repository: DiscussionRepository,
    private val discussionId: Int?,
    private val kind: Int,
) : ObservableOnSubscribe<List<DiscussionTopicJson>> {
    override fun subscribe(emitter: ObservableEmitter<List<DiscussionTopicJson>>) {
        try {
            withRealm(DiscussionListEmitter(repository, discussionId, emitter))
        } catch (e: Throwable) {
            emitter.tryOnError(e)
        }
    }
}
