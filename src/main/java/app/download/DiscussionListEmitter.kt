/*
 * Realm callback that reads either one discussion by id or all of them when discussionId is null,
 * maps each to a Discussion, and pushes the list to the emitter once before completing.
 */
package app.download

import app.mapper.toDiscussion
import discussions.DiscussionTopicJson as Discussion
import io.reactivex.rxjava3.core.ObservableEmitter
import io.realm.Realm
import io.realm.Sort

class DiscussionListEmitter(
    private val repository: DiscussionRepository,
    private val discussionId: Int?,
    private val emitter: ObservableEmitter<List<Discussion>>,
) : (Realm) -> Unit {

    override fun invoke(realm: Realm) {
        val query = repository.queryDiscussions(realm, discussionId)
        // Descending timestamp order puts the newest discussion first.
        query.sort("timestamp", Sort.DESCENDING)
        val results = query.findAll().map {
            it.toDiscussion(null)
        }
        emitter.onNext(results)
        emitter.onComplete()
    }
}
