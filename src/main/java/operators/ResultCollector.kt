package operators

import app.course.sync.CourseRepository
import course.model.Rating
import course.model.Timestamps
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * When the unit views cannot be sent, keeps [views] on the device to send later and answers what
 * the store answers for them.
 */
class ResultCollector(
    private val owner: CourseRepository,
    private val views: List<Timestamps>,
    private val kind: Int
) : Function<Throwable, ObservableSource<List<Rating>>> {

    override fun apply(error: Throwable): ObservableSource<List<Rating>> = owner.dbCourses.fetchSummaries(views)
}
