package app.content

import content.types.getSubItems
import course.model.Course
import course.model.Lesson

/** The questions a unit holds; null when it holds none. */
fun Lesson.questions(): List<Course>? = getSubItems()?.takeIf { it.isNotEmpty() }
