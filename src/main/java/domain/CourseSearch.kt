package domain

import courses.Course
import courses.SharedFile
import io.reactivex.rxjava3.core.Observable
import search.RecentSearch
import search.SearchResult

/**
 * Searching the user's courses, their units and shared files, and the recent searches.
 */
interface CourseSearch {
    val hasRecentSearches: Observable<Boolean>
    /** Signals that the search results may have changed. */
    val observeResults: Observable<Unit>
    /** The courses whose name holds [query], and the units whose name begins with it. */
    fun searchCourses(query: String, addToRecent: Boolean): Observable<Pair<List<Course>, List<SearchResult>>>
    fun removeRecentSearches(recentSearches: List<String>): Observable<Boolean>
    val recentSearches: Observable<List<RecentSearch>>
    fun getSections(courseId: String): Observable<List<SharedFile>>
}
