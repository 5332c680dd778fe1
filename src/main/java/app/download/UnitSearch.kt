package app.download

import app.helpers.UtilityHelpers
import io.realm.Case
import io.realm.Realm
import io.realm.Sort
import rl.k_2
import search.SearchResult

class UnitSearch(
    private val repository: CourseRepository,
    private val name: String,
    private val emitter: k_2<List<SearchResult>>
) : (Realm) -> Unit {
    override operator fun invoke(realm: Realm) {
        repository.queryCourses(realm).apply {
            a("_units.name", name, Case.INSENSITIVE)
            sort("id", Sort.DESCENDING)
        }.findAll().let { courses ->
            var cancelled = false
            // Results keep descending course id order, and one course can yield several.
            courses.flatMap { course ->
                course.units.filter { !cancelled }.filter {
                    // Hidden units are dropped, a null flag counting as visible; names must start
                    // with the text, ignoring case.
                    it.isHidden != true && it.name?.startsWith(name, true) == true
                }.map {
                    SearchResult(
                        UtilityHelpers.toQuizDtoCopy(it),
                        course.unmanagedCopy(listOf("units"))
                    )
                }
            }.let {
                if (!cancelled) {
                    emitter.a(it)
                    emitter.onComplete()
                }
            }
            // Marks the search as cancelled once the emitter is disposed
            wl.b_2.j(emitter as cm.d_2.a_2<List<SearchResult>>, wl.a_2 { cancelled = true })
        }
    }
}
