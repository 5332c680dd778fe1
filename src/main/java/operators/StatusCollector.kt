package operators

import app.course.sync.CourseRepository
import app.download.toRecord
import course.model.Grade
import course.model.UnitDetail
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.HttpException

/**
 * When the unit updates cannot be sent, answers the statuses the updates give the units by
 * themselves (the updates stay kept to send later). Updates the server refuses (a 4xx answer
 * other than 401, not signed in, and 426, the client too old) are not kept, and the refusal goes on.
 */
class StatusCollector(
    private val owner: CourseRepository,
    private val updates: List<UnitDetail>,
    private val kind: Int
) : Function<Throwable, ObservableSource<Map<String, Grade>>> {

    override fun apply(error: Throwable): ObservableSource<Map<String, Grade>> {
        val code = (error as? HttpException)?.code() ?: 0
        if (code in 400..499 && code != 401 && code != 426) {
            return owner.dbCourses.removeFiles(updates.map { it.toRecord() }).flatMap { Observable.error(error) }
        }
        return owner.dbCourses.fetchStatuses(updates)
    }
}
