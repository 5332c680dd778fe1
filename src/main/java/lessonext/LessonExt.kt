package lessonext

import content.types.getSubItems
import course.model.Lesson
import course.model.Question

/** What a page's error stream last said: cleared, or an error to show. */
sealed class ErrorState {
    class Cleared(val error: Throwable?) : ErrorState()
    class Failed(val error: Throwable) : ErrorState()
}

/** The answer option group of each of the lesson's questions, in order (null where a question has none). */
fun Lesson.getOptionGroups(): List<Question?> = (getSubItems() ?: emptyList()).map { it.optionGroup }
