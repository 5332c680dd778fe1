package app.download

import course.Course
import io.realm.Realm
import io.realm.RealmObject
import logging.Logger
import app.util2.AppUtils

class CourseDeleter(
    private val repository: CourseRepository,
    private val courses: List<Course>
) : (Realm) -> Unit {
    override operator fun invoke(realm: Realm) {
        val results = repository.queryCourses(realm).findAll()
        // Stored courses matched by id are updated, unmatched given courses are saved
        // and the stored courses left over are deleted.
        results.takeIf { it.isValid }?.toMutableList()
            ?.let { result ->
                courses.filter {
                    // A given course counts as new only if no stored course shares its id; each
                    // match is removed from result, leaving the stored courses to delete.
                    result.find { existing ->
                        existing.id == it.id && result.indexOf(existing).let { index ->
                            (index > -1).also { found ->
                                if (found) result.removeAt(index)
                                else Logger.e(
                                    repository.tag,
                                    "Could not delete course with id: ${existing.id}"
                                )
                            }
                        }
                    } == null
                }.apply {
                    // Stored courses sharing an id are updated from the given course, only where
                    // both are valid.
                    courses.flatMap { course ->
                        results.filter { RealmObject.isValid(it) && RealmObject.isValid(course) && it.id == course.id }
                            .apply { onEach { it.update(course) } }
                    }
                }.let {
                    realm.insertOrUpdate(it)
                    AppUtils.deleteAll(result)
                }
            }
    }
}
