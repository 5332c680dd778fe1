package parent

import androidx.lifecycle.ViewModel
import app.courses2.ListItem
import course.model.CourseAccessState
import courselist.CourseListViewModel
import courses.ReviewDetails
import domain.CourseSearch
import events.EventEmitter
import io.reactivex.rxjava3.core.Observable
import navigation.CacheManager
import navigation.NavigationRequest
import results.UnitResults
import screens.Screen

/** The course search: recent searches for an empty query, else the courses and units found; opens what is picked and may be opened. */
class ParentViewModel(private val courseSearch: CourseSearch, private val navigator: CacheManager) : ViewModel() {
    val itemSelections = EventEmitter<ListItem>()

    fun results(query: String): Observable<List<ListItem>> =
        if (query.isBlank()) {
            courseSearch.recentSearches.map { searches -> searches.map { ListItem.RecentSearchItem(it.term) } }
        } else {
            courseSearch.searchCourses(query, true).map { (courses, units) ->
                courses.map { ListItem.CourseItem(ReviewDetails(it, false)) } +
                    units.map { ListItem.UnitItem(UnitResults.UnitResult(it.unit, ReviewDetails(it.course, false))) }
            }
        }

    /** A picked course, or the course of a picked unit, that may not be opened now, and why. */
    val accessDenials = EventEmitter<CourseListViewModel.StatusEvent>()

    fun open(item: ListItem) {
        // The access check of a course list card comes first.
        val course = (item as? ListItem.CourseItem)?.course ?: (item as? ListItem.UnitItem)?.result?.course
        val status = course?.accessState()
        if (course != null && status != null && status != CourseAccessState.AccessGranted) return accessDenials.emit(CourseListViewModel.StatusEvent(status, course))
        when (item) {
            is ListItem.CourseItem -> navigator.navigate(NavigationRequest(Screen.COURSE_DETAILS, item.course.id))
            is ListItem.UnitItem -> navigator.navigate(NavigationRequest(Screen.COURSE_UNIT, Pair(item.result.course.id, item.result.unit.unitId)))
            else -> Unit
        }
    }
}
