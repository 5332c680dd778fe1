/*
 * Searches courses by name and pairs the matches with file results for the same query, while also
 * keeping recent searches. An in-memory copy of the recent-search list, searchableCourses, is
 * filled whenever recentSearches emits. findMatchingCourses uses that copy to delete stored terms
 * that prefix a new query before saving the query itself. A PublishSubject signals observers each
 * time recent-search data is reloaded or changed. Until recentSearches has emitted at least once,
 * the copy is empty, so no older prefix terms get deleted.
 */
package app.courses.units

import repository.ContentRepository
import repository.ProgressRepository
import courses.Course
import courses.SharedFile
import app.data.repository.UploadRepository
import domain.CourseSearch
import search.SearchResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import search.RecentSearch
import search.RecentSearch as SearchableCourse
import search.SearchScope
import schedulers.Schedulers as SchedulerProvider

internal class CourseSearchRepository constructor(
    private val schedulers: SchedulerProvider, private val dbCourses: UploadRepository,
    private val coursesRepository: ContentRepository, private val recentSearchesRepository: ProgressRepository
) :
    CourseSearch {

    /**
     * Holds the last list seen by recentSearches and is trimmed by removeRecentSearches; it starts
     * empty.
     */
    private var searchableCourses: List<SearchableCourse> = emptyList()
    /**
     * Only observers already subscribed receive a signal; earlier signals are not replayed.
     */
    private val resultsSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Each emission of the stored list also pushes a change signal to observeResults as a side
     * effect.
     */
    override val hasRecentSearches: Observable<Boolean>
        get() = recentSearchesRepository.fetchItems(SearchScope.UNIFIED).map { it.isNotEmpty() }
            .doOnNext { resultsSubject.onNext(Unit) }

    override val observeResults: Observable<Unit>
        get() = resultsSubject.hide()

    override fun searchCourses(
        query: String,
        addToRecent: Boolean
    ): Observable<Pair<List<Course>, List<SearchResult>>> {
        // Recording the query runs as a separate subscription whose result is discarded, so the
        // search below does not wait for it.
        if (addToRecent) findMatchingCourses(query).subscribe()
        // Courses match by a case-insensitive substring of their name, with null names treated as
        // empty; for example, query "bio" keeps "Intro Biology". Each filtered list is then paired
        // with the file results for the same query.
        return coursesRepository.fetchStatuses(addToRecent)
            .subscribeOn(schedulers.network())
            .observeOn(schedulers.network())
            .map { courses -> courses.filter { it.name.orEmpty().contains(query, ignoreCase = true) } }
            .flatMap { courses ->
                dbCourses.fetchFilesByFolder(query).map { results -> Pair(courses, results) }
            }
    }

    override fun removeRecentSearches(recentSearches: List<String>): Observable<Boolean> {
        return recentSearchesRepository
            .syncKeys(recentSearches, SearchScope.UNIFIED)
            .doOnNext {
                // The in-memory copy is trimmed only after the store's sync emits, so it follows
                // what was persisted.
                searchableCourses = searchableCourses.filterNot { it.term in recentSearches }
            }
    }

    override val recentSearches: Observable<List<SearchableCourse>>
        get() = recentSearchesRepository.fetchItems(SearchScope.UNIFIED)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.io())
            .map { searches -> searches.also { searchableCourses = it } }
            .observeOn(schedulers.main())

    override fun getSections(courseId: String): Observable<List<SharedFile>> {
        // The course id is also recorded as a recent search, under the same three-character
        // minimum.
        findMatchingCourses(courseId).subscribe()
        return coursesRepository.fetchTopics(courseId.toInt())
    }

    /**
     * Queries shorter than three characters are not saved. Otherwise, cached terms that are a
     * case-insensitive prefix of the query are removed, and the query is stored with the current
     * time. recentSearches is then resubscribed, which refreshes the cache before the signal
     * fires. Example: cached "mat" and query "math" removes "mat" and saves "math".
     */
    private fun findMatchingCourses(query: String): Observable<Unit> {
        if (query.length < 3) {
            return Observable.just(Unit)
        }
        // Stored searches that the query starts with
        val matchingIds = searchableCourses
            .filter { query.indexOf(it.term, 0, true) == 0 }
            .map { it.term }
        return recentSearchesRepository.syncKeys(matchingIds, SearchScope.UNIFIED)
            .flatMap { recentSearchesRepository.syncItem(RecentSearch(query, SearchScope.UNIFIED, System.currentTimeMillis())) }
            .flatMap { recentSearches.map { Unit } }
            .doOnNext { resultsSubject.onNext(it) }
    }
}
