package functions

import app.course.sync.CourseRepository
import common.Box
import course.model.Lesson
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * Answers, once, the unit the repository has at hand (its last unit, an empty box when there is
 * none yet), so the page can be answered before the server's.
 */
class DeferredLoader(
    private val owner: CourseRepository,
    private val pageSize: Int,
    private val kind: Int
) : ObservableOnSubscribe<Box<Lesson>> {

    override fun subscribe(emitter: ObservableEmitter<Box<Lesson>>) {
        emitter.onNext(Box(owner.lastUnit))
        emitter.onComplete()
    }
}
