/*
 * Holds one exam attempt as a Realm object implementing QuestionBase, with each accessor returning
 * one stored field. The first group of fields covers the attempt itself: scores, start and end
 * times, three linked question records and a reviewer record used as settings. The second group,
 * declared after the first methods, backs the question content getters such as getText and
 * getUserScore. questionType() rebuilds its enum from gradeText on each read.
 */
package app.quiz2

import course.model.CourseSettings
import course.model.Question
import course.model.QuestionBase
import course.model.QuestionType
import course.model.Settings
import io.realm.RealmObject

open class ExamAttempt : RealmObject(), QuestionBase {
    public open var maxScore: Int? = null
    var attemptNumber: Int? = null
    var startedAt: String? = null
    var finishedAt: String? = null
    var gradeText: String? = null
    var primaryLink: QuestionRecord? = null
    var secondaryLink: QuestionRecord? = null
    var tertiaryLink: QuestionRecord? = null
    /**
     * Backs settings(), which returns it only when it is also a Settings, and null otherwise.
     */
    var reviewer: SettingsBase? = null
    var passingScore: Int? = null

    override fun passMark(): Int? {
        return passingScore
    }

    override fun settings(): Settings? {
        return reviewer as? Settings
    }

    override fun tertiaryQuestion(): Question? {
        return tertiaryLink as? Question
    }

    override fun primaryQuestion(): Question? {
        return primaryLink as? Question
    }

    // Unknown or missing codes yield null
    override fun questionType(): QuestionType? {
        return runCatching { QuestionType.valueOf(gradeText.orEmpty()) }.getOrNull()
    }

    override fun assignTertiaryLink(value: Question?) {
        // Only a QuestionRecord is kept; any other Question implementation is stored as null,
        // which clears the link.
        tertiaryLink = value as? QuestionRecord
    }

    override fun secondaryQuestion(): Question? {
        return secondaryLink as? Question
    }

    override fun endTime(): String? {
        return finishedAt
    }

    override fun getId(): Int? {
        // The id is the attempt number, so it can be null.
        return attemptNumber
    }

    override fun highestScore(): Int? {
        return maxScore
    }

    override fun startTime(): String? {
        return startedAt
    }

    var questionText: String? = null
    var plainText: String? = null
    var answersLink: QuestionRecord? = null
    var correctLink: QuestionRecord? = null
    var userLink: QuestionRecord? = null
    var userScoreValue: Float? = null
    var weightValue: Float? = null
    var optionSettings: CourseSettings? = null

    override fun getText(): String? = questionText
    override fun getTextSimplified(): String? = plainText
    /**
     * These return QuestionRecord fields directly as Question, which compiles only because
     * QuestionRecord is a Question.
     */
    override fun getAnswers(): Question? = answersLink
    override fun getCorrectAnswers(): Question? = correctLink
    override fun getUserAnswers(): Question? = userLink
    override fun getUserScore(): Float? = userScoreValue
    override fun getWeight(): Float? = weightValue
    override fun getOptions(): CourseSettings? = optionSettings
}
