package com.ixnolor.android.core.platform.data.entities.generated.unit

import course.model.AnswerKind
import course.model.CompletionStatus

/**
 * The signed-in user's progress on one unit: time spent, completion status and score, the answers
 * to a test's questions, or an assignment's reply or attachment.
 */
class UnitUpdateJson {
    var courseId: Int = 0
    var unitId: Int = 0
    var timestamp: Int = 0
    var timeSpent: Long = 0
    var status: CompletionStatus? = null
    var score: Float = 100f
    var data: ExtraJson? = null
    private var questions: List<QuestionUpdateJson>? = null
    var type: AnswerKind? = null
    var reply: String? = null
    var attachmentId: Int? = null

    fun setQuestions(value: List<QuestionUpdateJson>?) {
        questions = value
    }
}
