package binder

import courses.ReviewDetails

/** The label of a course's resume button: its first unit not yet completed, else the course title. */
object ResumeTextFormatter {
    fun format(course: ReviewDetails, completedUnitIds: List<Int>): String {
        val next = course.units.firstOrNull { !it.completed && it.id !in completedUnitIds }
        return next?.name ?: course.title.orEmpty()
    }
}
