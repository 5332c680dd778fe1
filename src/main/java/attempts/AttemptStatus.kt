package attempts

import course.model.Lesson

/**
 * Whether the lesson's attempts are limited (its settings give a max above 0), and how many are
 * left: the max less the attempts made so far (none counted when unknown).
 */
fun attemptStatus(lesson: Lesson): Pair<Boolean, Int> {
    val max = lesson.getCourseSettings()?.getMaxAttempts() ?: 0
    if (max <= 0) {
        return Pair(false, 0)
    }
    return Pair(true, max - (lesson.getAttemptsSoFar() ?: 0))
}
