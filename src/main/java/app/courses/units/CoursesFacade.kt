package app.courses.units

import courses.Course
import repository.ContentRepository
import io.reactivex.rxjava3.core.Observable as j_2
import usecases.CoursesUseCase

class CoursesFacade(
    private val coursesRepository: ContentRepository
) : CoursesUseCase {

    /**
     * forceRefresh is passed through unchanged to the repository's fetchStatuses call.
     */
    override fun getCourses(forceRefresh: Boolean): j_2<List<Course>> {
        return coursesRepository.fetchStatuses(forceRefresh)
    }
}
