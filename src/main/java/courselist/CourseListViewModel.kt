/*
 * Holds the course list's sort state and loads courses for it. Each sort state from the screen is
 * saved, then courses are fetched from storage or, on reload, from the server, flagged when
 * outside their dates and sorted. Loading and error flags are exposed as shared state. Tapping a
 * course checks access and opens it when granted.
 */
package courselist

import androidx.lifecycle.ViewModel
import app.html.ToggleState
import app.rx.state.SharedObservable
import app.rx.state.toState
import app.sort.DateRange
import app.sort.SortRepository
import app.util2.AppUtils
import common.Box
import course.model.CourseAccessState
import courses.Course
import courses.ReviewDetails
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import navigation.CacheManager
import navigation.NavigationRequest
import screens.Screen
import usecases.CoursesUseCase

/** The course list's state: loads the user's courses in the chosen order and opens the one tapped. */
class CourseListViewModel(
    private val coursesUseCase: CoursesUseCase,
    val sortSettings: SortRepository,
    private val navigator: CacheManager
) : ViewModel() {

    /** The chosen sort; reload asks the server again instead of the stored courses. */
    data class SortState(
        var sortType: DateRange,
        var ascending: Boolean = false,
        var grouped: Boolean = false,
        val reload: Boolean = false
    ) : ToggleState(reload, reload)

    /**
     * A mutable holder; the screen writes the sort and menu state back into it.
     */
    class State(var sortState: SortState, var sortMenuOpen: Boolean = false)

    class StatusEvent(val status: CourseAccessState, val course: ReviewDetails)

    /** Loads the courses for each sort state, with its loading flag and last error. */
    inner class CoursesLoader {
        private val loading = BehaviorSubject.createDefault(false)
        /**
         * The Box stands for "no error", since a BehaviorSubject cannot hold null.
         */
        private val errors = BehaviorSubject.createDefault(Box<Throwable>(null))
        val isLoading: SharedObservable<AppUtils, Boolean> by lazy { loading.toState() }
        val error: SharedObservable<AppUtils, Box<Throwable>> by lazy { errors.toState() }
        /**
         * The last list that loaded, returned when a load fails, so the screen keeps its previous
         * courses.
         */
        private var lastCourses: List<ReviewDetails> = emptyList()

        /**
         * switchMap drops a load still running when a new sort state arrives; doFinally then
         * clears the loading flag.
         */
        fun load(filters: SharedObservable<AppUtils, SortState>): Observable<List<ReviewDetails>> =
            filters.toObservable().switchMap { state ->
                sortSettings.saveSort(state.sortType)
                // Each course is wrapped with true when it is outside its dates; the error path
                // records the error, then answers lastCourses, so the returned stream does not end
                // on a failed load.
                coursesUseCase.getCourses(state.reload)
                    .map { courses -> sort(courses.map { ReviewDetails(it, !isAvailable(it)) }, state.sortType) }
                    .doOnNext { lastCourses = it }
                    .doOnSubscribe { loading.onNext(true); errors.onNext(Box(null)) }
                    .doOnError { errors.onNext(Box(it)) }
                    .onErrorReturn { lastCourses }
                    .doFinally { loading.onNext(false) }
            }
    }

    /**
     * Starts from the repository's default sort, without reload.
     */
    val state = State(SortState(sortSettings.defaultSort()))
    val coursesLoader = CoursesLoader()
    /**
     * The same repository as sortSettings.
     */
    val sortTypeStore: SortRepository = sortSettings

    /** Opens the course's details. */
    fun openCourse(course: ReviewDetails) {
        navigator.navigate(NavigationRequest(Screen.COURSE_DETAILS, course.id))
    }

    /** Whether the course can be opened now; granted access opens it. */
    fun accessStatus(course: ReviewDetails): Observable<StatusEvent> {
        val status = course.accessState()
        // Navigation happens here, before the event is returned, so only other statuses need
        // handling by the screen.
        if (status == CourseAccessState.AccessGranted) openCourse(course)
        return Observable.just(StatusEvent(status, course))
    }

    /** Within its dates: started and not ended (its prerequisites aside). */
    private fun isAvailable(course: Course): Boolean = ReviewDetails(course, false).accessState()
        .let { it != CourseAccessState.AccessDeniedNotStarted && it != CourseAccessState.AccessDeniedExpired }

    private fun sort(courses: List<ReviewDetails>, sortType: DateRange): List<ReviewDetails> = when (sortType) {
        // Sorting ignores case; a null title sorts as empty, first.
        DateRange.NAME -> courses.sortedBy { it.title.orEmpty().lowercase() }
        // DATE keeps the order the use case returned.
        DateRange.DATE -> courses
        // Highest progress first.
        DateRange.STATUS -> courses.sortedByDescending { it.progress }
        // By category, then title, ignoring case: "art" comes before "Math", and within one
        // category "Algebra" before "geometry".
        DateRange.CATEGORY -> courses.sortedWith(compareBy({ it.categoryName.orEmpty().lowercase() }, { it.title.orEmpty().lowercase() }))
    }
}
