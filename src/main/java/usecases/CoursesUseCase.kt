package usecases

import courses.Course
import io.reactivex.rxjava3.core.Observable

/**
 * The signed-in user's courses.
 */
interface CoursesUseCase {
    /** The stored courses, then, with [forceRefresh] (or when none are stored), the server's. */
    fun getCourses(forceRefresh: Boolean): Observable<List<Course>>
}
