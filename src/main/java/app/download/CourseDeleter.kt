package app.download

import course.Course
import io.realm.Realm

class CourseDeleter(
    private val repository: CourseRepository,
    private val courses: List<Course>
) : (Realm) -> Unit {
    override operator fun invoke(realm: Realm) {
        // The stored courses give way to the given ones, saved in their order: the server's, which
        // the course list's "Last accessed" shows.
        repository.queryCourses(realm).findAll().deleteAllFromRealm()
        realm.insertOrUpdate(courses)
    }
}
