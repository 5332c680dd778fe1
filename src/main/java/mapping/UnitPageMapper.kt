package mapping

import app.course.sync.CourseRepository
import common.Box
import course.model.Lesson
import io.reactivex.rxjava3.functions.Function

/**
 * A page's unit box as it arrived; a page that failed (any other value) gives an empty box.
 */
class UnitPageMapper(
    private val owner: CourseRepository,
    private val pageSize: Int,
    private val kind: Int
) : Function<Any, Box<Lesson>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Box<Lesson> = value as? Box<Lesson> ?: Box(null)
}
