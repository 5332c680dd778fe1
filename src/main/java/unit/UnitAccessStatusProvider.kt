package unit

import api.ServerApi
import com.ixnolor.android.core.platform.data.entities.generated.course.CourseJson
import course.model.CourseAccessState
import io.reactivex.rxjava3.core.Observable
import schedulers.Schedulers
import java.time.Instant

/**
 * Whether the signed-in user may open a unit, from its course as the server sends it: not before
 * the course's availability starts nor after it ends, and, in a course taken in order
 * (traversal rule "sequential"), only once every unit before it is completed.
 */
class UnitAccessStatusProvider(
    private val serverAPI: ServerApi,
    private val schedulers: Schedulers,
) : RangeFetcher {

    /** The access to unit [to] of course [from]. */
    override fun fetchRange(from: Int, to: Int): Observable<CourseAccessState> =
        serverAPI.fetchCourse(from)
            .subscribeOn(schedulers.network())
            .map { course -> accessOf(course, to, Instant.now()) }

    private fun accessOf(course: CourseJson, unitId: Int, now: Instant): CourseAccessState {
        val startsAt = course.availability?.startsAt?.let(::instantOrNull)
        val endsAt = course.availability?.endsAt?.let(::instantOrNull)
        if (startsAt != null && now.isBefore(startsAt)) return CourseAccessState.AccessDeniedNotStarted
        if (endsAt != null && now.isAfter(endsAt)) return CourseAccessState.AccessDeniedExpired
        if (course.rules?.traversalRule == "sequential") {
            val units = course.units.orEmpty()
            val before = units.takeWhile { it.id != unitId }
            if (before.size < units.size && before.any { it.status != "completed" }) return CourseAccessState.AccessDeniedLocked
        }
        return CourseAccessState.AccessGranted
    }

    private fun instantOrNull(text: String): Instant? = runCatching { Instant.parse(text) }.getOrNull()
}
