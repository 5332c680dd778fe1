package app.download

import course.Course
import io.realm.Realm

class UnitListLoader(
    private val repository: CourseRepository
) : (Realm) -> List<Course> {
    /**
     * Copies every course the way CourseLoader does when units are unwanted.
     */
    override operator fun invoke(realm: Realm): List<Course> =
        repository.queryCourses(realm).findAll().map { it.unmanagedCopy(listOf("units")) }
}
