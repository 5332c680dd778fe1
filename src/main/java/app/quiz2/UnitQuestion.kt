/*
 * Realm record behind a Course that describes one question of a unit. Most getters return their
 * stored field unchanged. The question links are QuestionRecord objects exposed as Question. The
 * type is parsed from typeName, and the attempts list is returned as a copied list of
 * QuestionBase.
 */
package app.quiz2

import course.model.Course
import course.model.CourseSettings
import course.model.Question
import course.model.QuestionBase
import course.model.QuestionType
import io.realm.RealmList
import io.realm.RealmObject

/**
 * Realm-backed Course, one question of a unit. The question type is kept by constant name in
 * typeName; an unknown or missing name reads back as null.
 */
open class UnitQuestion : RealmObject(), Course {
    var bannerUrl: String? = null
    var studentTotal: Int? = null
    var courseSettings: CourseSettings? = null
    /**
     * The QuestionRecord links below all implement Question, so the safe casts in their getters
     * never fail and yield null only for an unset link.
     */
    var firstLink: QuestionRecord? = null
    var questionLink: QuestionRecord? = null
    var subtitleText: String? = null
    var typeName: String? = null
    var questionId: Int? = null
    var versionNumber: Int? = null
    /**
     * Stored as ExamAttempt records; getQuestionBases casts each one to QuestionBase when it is
     * read.
     */
    var attempts: RealmList<ExamAttempt> = RealmList()
    var summaryText: String? = null
    var rootLink: QuestionRecord? = null

    override fun getBanner(): String? {
        return bannerUrl
    }

    override fun getStudentCount(): Int? {
        return studentTotal
    }

    override fun getSettings(): CourseSettings? {
        return courseSettings
    }

    override fun getFirstQuestion(): Question? {
        return firstLink as? Question
    }

    override fun getQuestion(): Question? {
        return questionLink as? Question
    }

    override fun getSubtitle(): String? {
        return subtitleText
    }

    override fun getType(): QuestionType? {
        // Exact-name match: a null typeName becomes "", which valueOf rejects, and any name that
        // is not a constant also fails; runCatching turns both into null.
        return runCatching { QuestionType.valueOf(typeName.orEmpty()) }.getOrNull()
    }

    override fun getId(): Int? {
        return questionId
    }

    override fun getVersion(): Int? {
        return versionNumber
    }

    /**
     * Returns a copy of attempts.
     */
    override fun getQuestionBases(): List<QuestionBase>? {
        // map builds a new list, so changes to the result never reach the Realm list.
        return attempts.map { it as QuestionBase }.toList()
    }

    override fun getSummary(): String? {
        return summaryText
    }

    override fun getRootQuestion(): Question? {
        return rootLink as? Question
    }

    var questionText: String? = null
    var plainText: String? = null
    var answersLink: QuestionRecord? = null
    var correctLink: QuestionRecord? = null
    var userLink: QuestionRecord? = null
    /**
     * User score and weight are stored as given; no score is computed from the answers here.
     */
    var userScoreValue: Float? = null
    var weightValue: Float? = null
    var feedbackText: String? = null

    override fun getText(): String? = questionText
    override fun getTextSimplified(): String? = plainText
    /**
     * Each of the three answer sets is a separate QuestionRecord link, returned directly with no
     * cast.
     */
    override fun getAnswers(): Question? = answersLink
    override fun getCorrectAnswers(): Question? = correctLink
    override fun getUserAnswers(): Question? = userLink
    override fun getUserScore(): Float? = userScoreValue
    override fun getWeight(): Float? = weightValue
    override fun getFeedback(): String? = feedbackText

    var optionGroupLink: QuestionRecord? = null
    /**
     * Read-only through the interface; it changes only when optionGroupLink is assigned.
     */
    override val optionGroup: Question?
        get() = optionGroupLink
}
