package courses

import androidx.core.text.HtmlCompat
import com.ixnolor.android.core.platform.data.entities.generated.course.CourseJson
import course.model.CourseAccessState
import course.model.Score
import java.time.Instant

/** A course as the course lists show it: title, plain description, image, category, progress and whether it can be opened now. */
class ReviewDetails(val course: Course, @JvmField val unavailable: Boolean) {
    @JvmField val id: Int = course.id
    val title: String? = course.name
    val description: String? = ((course as? CourseJson)?.description ?: (course as? course.Course)?.description)
        ?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim() }
    val image: String? = (course as? CourseJson)?.thumbLocation ?: (course as? course.Course)?.thumbLocation
    val categoryName: String? = (course as? CourseJson)?.categoryName ?: (course as? course.Course)?.categoryName
    val categoryId: Int = (course as? CourseJson)?.categoryId ?: categoryName.hashCode()
    val status: String? = (course as? CourseJson)?.status ?: (course as? course.Course)?.status

    /** A unit of the course: its id, name and whether it is completed. */
    class UnitProgress(val id: Int, val name: String?, val completed: Boolean)

    /** The course's units in order, as the server sent them or as stored. */
    val units: List<UnitProgress> = (course as? CourseJson)?.units?.map { UnitProgress(it.id, it.name, it.status == "completed") }
        ?: (course as? course.Course)?.units?.map { UnitProgress(it.unitId, it.unitName, it.completed == true) }.orEmpty()

    /** Percentage of units completed; without unit statuses, 100 for a completed course and 0 otherwise. */
    val progress: Int = units.takeIf { it.isNotEmpty() }
        ?.let { units -> units.count { it.completed } * 100 / units.size }
        ?: if (status == "completed") 100 else 0

    /** When the course opens and closes (ISO-8601), and the courses to complete first. */
    val startsAt: String? = (course as? CourseJson)?.availability?.startsAt ?: (course as? course.Course)?.startsAt
    val endsAt: String? = (course as? CourseJson)?.availability?.endsAt ?: (course as? course.Course)?.endsAt
    val prerequisites: List<Score> = (course as? CourseJson)?.rules?.prerequisites ?: (course as? course.Course)?.prerequisites.orEmpty()

    /** The course's intro video, its picture and title. */
    val videoUrl: String? = (course as? CourseJson)?.introVideoUrl ?: (course as? course.Course)?.introVideoUrl
    val thumbnailUrl: String? = image
    val videoTitle: String? = title
    val hasContentAccess: Boolean = !unavailable

    /** Whether the course may be opened [now]: not before it starts nor after it ends, and with its prerequisites met (scored to their total). */
    fun accessState(now: Instant = Instant.now()): CourseAccessState {
        val unmet = prerequisites.filter { (it.getRawScore() ?: 0) < (it.getTotal() ?: 1) }
        return when {
            startsAt?.let { Instant.parse(it).isAfter(now) } == true -> CourseAccessState.AccessDeniedNotStarted
            endsAt?.let { Instant.parse(it).isBefore(now) } == true -> CourseAccessState.AccessDeniedExpired
            unmet.isNotEmpty() -> CourseAccessState.AccessDeniedPrerequisitesRule(listOf(unmet))
            else -> CourseAccessState.AccessGranted
        }
    }
}
