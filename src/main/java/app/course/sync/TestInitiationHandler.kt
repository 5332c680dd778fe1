package app.course.sync

import common.Box
import course.model.Lesson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * After a test of unit [unitId] was started: the unit as the server now sends it, its questions
 * decrypted; when the server answered no unit, the start failed.
 */
class TestInitiationHandler(
    private val owner: CourseRepository,
    private val version: Int,
    private val unitId: Int
) : Function<Box<Lesson>, ObservableSource<Lesson>> {

    override fun apply(started: Box<Lesson>): ObservableSource<Lesson> {
        val unit = started.value ?: return Observable.error(IllegalStateException("The test of unit $unitId could not be started"))
        owner.decryptQuestions(unit)
        return Observable.just(unit)
    }
}
