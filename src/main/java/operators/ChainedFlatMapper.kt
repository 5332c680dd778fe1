package operators

import app.course.sync.CourseRepository
import app.download.toRecord
import course.model.Grade
import course.model.UnitDetail
import io.reactivex.rxjava3.core.Notification
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * A second step chained on a repository call; [first] and [second] depend on the shape used.
 * With a CourseRepository and the unit updates sent, it stores the statuses the server answered
 * and drops the sent updates, passing the statuses on. With a value function and an error function,
 * it maps a materialized stream: a value through the first, an error through the second.
 */
class ChainedFlatMapper(private val first: Any, private val second: Any, private val kind: Int) :
    Function<Any, ObservableSource<Any>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): ObservableSource<Any> {
        if (first is CourseRepository) {
            val statuses = value as Map<String, Grade>
            val sent = (second as List<UnitDetail>).map { it.toRecord() }
            return first.dbCourses.saveStatuses(statuses)
                .flatMap { first.dbCourses.removeFiles(sent) }
                .map<Any> { statuses }
        }
        val notification = value as Notification<Any>
        val error = notification.error
        return if (error != null) {
            (second as (Throwable) -> Observable<*>).invoke(error).map { it }
        } else {
            (first as Function<Any, ObservableSource<Any>>).apply(notification.value!!)
        }
    }
}
