package flows

import app.course.sync.CourseRepository
import common.Box
import course.model.Lesson
import io.reactivex.rxjava3.functions.Function

/**
 * Decrypts the questions of a page's units and answers the page's first unit (an empty box for
 * an empty page); the unit is also kept as the repository's last unit.
 */
class UnitsDecryptor(
    private val owner: CourseRepository,
    private val page: Int,
    private val kind: Int
) : Function<List<Lesson>, Box<Lesson>> {

    override fun apply(units: List<Lesson>): Box<Lesson> {
        units.forEach { owner.decryptQuestions(it) }
        val first = units.firstOrNull()
        if (first != null) owner.lastUnit = first
        return Box(first)
    }
}
