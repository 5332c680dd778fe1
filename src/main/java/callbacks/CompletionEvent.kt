package callbacks

import course.model.AnswerKind
import course.model.CompletionStatus
import course.model.Course
import course.model.Grade
import course.model.Question
import course.model.Section

/** Reports the end of one unit to the server: a completion, a SCORM run or an assignment reply. */
interface CompletionEvent {

    /** Makes the reporter of a unit; [onResult] hears the server's answer, [onStart] that the update is sent. */
    interface Factory {
        fun create(unitId: Int, onResult: ((Result) -> Unit)?, onStart: (() -> Unit)?): CompletionEvent
    }

    /** The new states of the updated units, by unit id; [error] when the server refused the update. */
    class Result(val statuses: Map<String, Grade>, val error: Throwable? = null)

    fun onCompletion(courseId: Int, startedAt: Int, status: CompletionStatus, fromRetry: Boolean, score: Float?,
                     questions: List<Course>? = null, answers: List<Question>? = null, events: Map<String, Any>? = null, extra: Section? = null)

    fun onScormCompletion(courseId: Int, scormExtra: Section, startedAt: Int, events: Map<String, Any>?)

    fun onAssignmentSubmit(courseId: Int, type: AnswerKind, reply: String?, attachmentId: Int?, events: Map<String, Any>?)
}
