/*
 * Declares an assignment submission with a settable answer type and text, plus a payload.
 */
package course.model

import course.submission.SubmissionPayload

interface Submission {
    fun getAnswerType(): AnswerType?
    fun setAnswerType(value: AnswerType)
    fun getText(): String?
    fun setText(value: String?)
    fun getPayload(): SubmissionPayload?
}
