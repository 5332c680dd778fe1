/*
 * Presents one test question from the server as a Course, so code written for courses can handle
 * question lists. On each call its answer options are wrapped in a new AnswersJson, holding either
 * all of them or only those marked correct. The learner's saved answers are returned as sent.
 * Child questions use the same type, nested.
 */
package com.ixnolor.android.core.platform.data.entities.generated.unit

import course.model.Course
import course.model.CourseSettings
import course.model.Question
import course.model.QuestionBase
import course.model.QuestionType

/** One question of a test as the server sends it: its text, type, answer options and child questions. */
class UnitQuestionJson : Course {
    @JvmField var id: Int? = null
    @JvmField var type: QuestionType? = null
    @JvmField var text: String? = null
    @JvmField var textSimplified: String? = null
    @JvmField var feedback: String? = null
    @JvmField var weight: Float? = null
    @JvmField var userScore: Float? = null
    @JvmField var answers: List<AnswerOptionJson>? = null
    @JvmField var childQuestions: List<UnitQuestionJson>? = null
    /** The learner's answers in the last attempt, as the server keeps them. */
    @JvmField var userAnswers: AnswersJson? = null

    override fun getId(): Int? = id
    override fun getType(): QuestionType? = type
    override fun getText(): String? = text
    override fun getTextSimplified(): String? = textSimplified
    override fun getFeedback(): String? = feedback
    override fun getWeight(): Float? = weight
    override fun getUserScore(): Float? = userScore
    /**
     * Builds a new AnswersJson on every call, so changes to the returned list are not kept here. A
     * null option list gives null, not an empty set.
     */
    override fun getAnswers(): Question? = answers?.let { options -> AnswersJson().apply { setAnswers(options) } }
    override fun getUserAnswers(): Question? = userAnswers
    /**
     * Each read builds another wrapper through getAnswers, so two reads are not the same object.
     */
    override val optionGroup: Question? get() = getAnswers()
    /**
     * Keeps only options whose correct is exactly true, so null counts as wrong. For example,
     * options flagged true, null and false give one correct option. When nothing matches, it still
     * returns an AnswersJson, with an empty list.
     */
    override fun getCorrectAnswers(): Question? = answers?.filter { it.correct == true }?.let { right -> AnswersJson().apply { setAnswers(right) } }
    override fun getBanner(): String? = null
    override fun getStudentCount(): Int? = null
    override fun getSettings(): CourseSettings? = null
    override fun getFirstQuestion(): Question? = null
    override fun getQuestion(): Question? = null
    override fun getSubtitle(): String? = null
    override fun getVersion(): Int? = null
    override fun getQuestionBases(): List<QuestionBase>? = null
    override fun getSummary(): String? = null
    override fun getRootQuestion(): Question? = null
}
