/*
 * Declares an assignment's due days, submission and note, as read from a Lesson.
 */
package course.model

interface Assignment {
    fun getDueDays(): Int?
    fun getSubmission(): Submission?
    fun getNote(): String?
}
