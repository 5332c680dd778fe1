/*
 * Looks up the course with the given id in Realm and emits it once, wrapped in a Box, then
 * completes.
 */
package app.download

import common.Box
import course.Course
import io.realm.Realm
import io.reactivex.rxjava3.core.ObservableEmitter

class CourseLoader(
    private val repository: CourseRepository,
    private val courseId: Int,
    private val withUnits: Boolean,
    private val emitter: ObservableEmitter<Box<Course>>
) : (Realm) -> Unit {
    override operator fun invoke(realm: Realm) {
        // Only the first match is used if several courses share the id.
        val source = CourseRepository.courseQuery(repository, realm, courseId).findAll().firstOrNull()
        // A missing course emits a Box holding null rather than an error.
        emitter.onNext(
            Box(
                if (withUnits) source?.unmanagedCopy(null)
                else source?.unmanagedCopy(listOf("units"))
            )
        )
        emitter.onComplete()
    }
}
