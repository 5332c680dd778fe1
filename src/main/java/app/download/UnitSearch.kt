/*
 * Finds units whose name starts with the given text, ignoring case, and emits them as
 * SearchResults paired with a copy of their course, then completes. Realm first narrows the
 * courses to those with any matching unit, newest id first, and the loop then keeps each course's
 * matching, visible units.
 */
package app.download

import io.realm.Case
import io.realm.Realm
import io.realm.Sort
import io.reactivex.rxjava3.core.ObservableEmitter
import search.SearchResult

class UnitSearch(
    private val repository: CourseRepository,
    private val name: String,
    private val emitter: ObservableEmitter<List<SearchResult>>
) : (Realm) -> Unit {
    override operator fun invoke(realm: Realm) {
        repository.queryCourses(realm).apply {
            // Across the units link this keeps a course if any one of its units matches, so each
            // unit is tested again below.
            beginsWith("units.unitName", name, Case.INSENSITIVE)
            sort("id", Sort.DESCENDING)
        }.findAll().let { courses ->
            var cancelled = false
            courses.flatMap { course ->
                course.units.filter { !cancelled }.filter {
                    // A null visible counts as shown; only an explicit false hides a unit.
                    it.visible != false && it.unitName?.startsWith(name, true) == true
                }.map {
                    SearchResult(
                        it,
                        course.unmanagedCopy(listOf("units"))
                    )
                }
            }.let {
                if (!cancelled) {
                    emitter.onNext(it)
                    emitter.onComplete()
                }
            }
            // Marks the search as cancelled once the emitter is disposed
            emitter.setCancellable { cancelled = true }
        }
    }
}
