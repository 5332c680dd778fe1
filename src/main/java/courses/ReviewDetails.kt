package courses

import androidx.core.text.HtmlCompat
import com.ixnolor.android.core.platform.data.entities.generated.course.CourseJson

/** A course as the course lists show it: title, plain description, image, category, progress and whether it can be opened now. */
class ReviewDetails(val course: Course, @JvmField val unavailable: Boolean) {
    @JvmField val id: Int = course.id
    val title: String? = course.name
    val description: String? = ((course as? CourseJson)?.description ?: (course as? course.Course)?.description)
        ?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim() }
    val image: String? = (course as? CourseJson)?.thumbLocation
    val categoryName: String? = (course as? CourseJson)?.categoryName ?: (course as? course.Course)?.categoryName
    val categoryId: Int = (course as? CourseJson)?.categoryId ?: categoryName.hashCode()
    val status: String? = (course as? CourseJson)?.status ?: (course as? course.Course)?.status

    /** Percentage of units completed; without unit statuses, 100 for a completed course and 0 otherwise. */
    val progress: Int = (course as? CourseJson)?.units?.takeIf { it.isNotEmpty() }
        ?.let { units -> units.count { it.status == "completed" } * 100 / units.size }
        ?: if (status == "completed") 100 else 0

    /** The course's intro video, its picture and title. */
    val videoUrl: String? = (course as? CourseJson)?.introVideoUrl ?: (course as? course.Course)?.introVideoUrl
    val thumbnailUrl: String? = image
    val videoTitle: String? = title
    val hasContentAccess: Boolean = !unavailable
}
