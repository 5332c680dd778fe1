package com.ixnolor.android.core.platform.data.entities.generated.unit

import course.model.AnswerKind
import course.model.CompletionStatus
import course.model.ContentWrapper
import course.model.UnitDetail
import course.model.UnitNode

/**
 * The signed-in user's progress on one unit: time spent, completion status and score, the answers
 * to a test's questions, or an assignment's reply or attachment. As a [UnitDetail] it is kept on
 * the device until the server takes it ([timestamp] in seconds, read there in milliseconds).
 */
class UnitUpdateJson : UnitDetail {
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

    fun questions(): List<QuestionUpdateJson>? = questions

    override fun answerKind(): AnswerKind? = type
    override fun sortPosition(): Int? = null
    override fun unitNodes(): List<UnitNode> = emptyList()
    override fun completionStatus(): CompletionStatus? = status
    override fun contentWrapper(): ContentWrapper? = null
    override fun totalScore(): Int = score.toInt()
    override fun getId(): Int = unitId
    override fun averageRating(): Float? = null
    override fun labelText(): String? = null
    override fun duration(): Long? = timeSpent
    override fun timestamp(): Long = timestamp * 1000L
}
