package app.download

import course.Course
import io.realm.Realm

class UnitListLoader(
    private val repository: CourseRepository
) : (Realm) -> List<Course> {
    /**
     * Copies every course with its units, whose completion the course list shows (progress, the
     * unit to resume).
     */
    override operator fun invoke(realm: Realm): List<Course> =
        repository.queryCourses(realm).findAll().map { it.unmanagedCopy(null) }
}
