package binder

import courses.ReviewDetails

/** The label of a course's resume button: its first unit not yet completed, else the course title. */
object ResumeTextFormatter {
    fun format(course: ReviewDetails, completedUnitIds: List<Int>): String {
        val json = course.course as? com.ixnolor.android.core.platform.data.entities.generated.course.CourseJson
        val next = json?.units?.firstOrNull { it.status != "completed" && it.id !in completedUnitIds }
        return next?.name ?: course.title.orEmpty()
    }
}
