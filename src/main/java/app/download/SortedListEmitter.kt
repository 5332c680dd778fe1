/*
 * Realm callback that runs the scope's query from QueryRepository, maps each row with toReportDto,
 * and emits the list once before completing.
 */
package app.download

import search.SearchScope
import app.helpers.toReportDto
import search.RecentSearch as ReportDto
import io.reactivex.rxjava3.core.ObservableEmitter
import io.realm.Realm
import io.realm.Sort

class SortedListEmitter(
    private val repository: QueryRepository,
    private val scope: SearchScope,
    private val emitter: ObservableEmitter<List<ReportDto>>,
) : (Realm) -> Unit {

    override fun invoke(realm: Realm) {
        val query = repository.buildQuery(realm, scope)
        // Descending timestamp order puts the most recent entry first.
        query.sort("timestamp", Sort.DESCENDING)
        val results = query.findAll().map {
            it.toReportDto()
        }
        emitter.onNext(results)
        emitter.onComplete()
    }
}
