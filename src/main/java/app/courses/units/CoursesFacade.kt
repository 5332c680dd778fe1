/*
 * Provides the course list by passing the refresh flag straight to the content repository's
 * fetchStatuses and returning its stream unchanged.
 */
package app.courses.units

import courses.Course
import repository.ContentRepository
import io.reactivex.rxjava3.core.Observable
import usecases.CoursesUseCase

class CoursesFacade(
    private val coursesRepository: ContentRepository
) : CoursesUseCase {

    override fun getCourses(forceRefresh: Boolean): Observable<List<Course>> {
        return coursesRepository.fetchStatuses(forceRefresh)
    }
}
