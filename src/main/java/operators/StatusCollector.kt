package operators

import app.course.sync.CourseRepository
import course.model.Grade
import course.model.UnitDetail
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * When the unit updates cannot be sent, answers the statuses the updates give the units by
 * themselves (the updates stay kept to send later).
 */
class StatusCollector(
    private val owner: CourseRepository,
    private val updates: List<UnitDetail>,
    private val kind: Int
) : Function<Throwable, ObservableSource<Map<String, Grade>>> {

    override fun apply(error: Throwable): ObservableSource<Map<String, Grade>> = owner.dbCourses.fetchStatuses(updates)
}
