/*
 * Holds a question's texts, its offered, correct and user answer sets, the user's score, its
 * options and weight, each null until set.
 */
package dto

/** A child question of a [QuestionDto], copied in full. */
open class ChildQuestionDto {
    @JvmField var id: Int? = null
    @JvmField var text: String? = null
    @JvmField var textSimplified: String? = null
    @JvmField var type: String? = null
    @JvmField var answers: AnswersDto? = null
    @JvmField var correctAnswers: AnswersDto? = null
    @JvmField var userAnswers: AnswersDto? = null
    @JvmField var userScore: Float? = null
    @JvmField var options: OptionsDto? = null
    @JvmField var weight: Float? = null
}
