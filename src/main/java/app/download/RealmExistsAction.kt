/*
 * Realm callback that pairs QueryRepository.buildQuery with an Rx emitter. Each run emits exactly
 * one Boolean, followed by completion.
 */
package app.download

import search.SearchScope
import app.util2.AppUtils.Companion.deleteAll
import io.reactivex.rxjava3.core.ObservableEmitter
import io.realm.Realm

class RealmExistsAction(
    private val repository: QueryRepository,
    private val scope: SearchScope,
    private val ids: List<String>,
    private val emitter: ObservableEmitter<Boolean>,
) : (Realm) -> Unit {

    // Deletes the matching entries and emits whether any of them existed.
    override fun invoke(realm: Realm) {
        val results = repository.buildQuery(realm, scope, ids).findAll()
        // An empty result skips deleteAll and emits false, for instance when none of the ids are
        // stored.
        if (results.isNotEmpty()) {
            deleteAll(results)
            emitter.onNext(true)
        } else {
            emitter.onNext(false)
        }

        emitter.onComplete()
    }
}
