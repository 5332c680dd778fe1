package dto

/** A question of a unit as sent to the server, copied field by field from the stored question. */
class QuestionDto {
    @JvmField var id: Int? = null
    @JvmField var text: String? = null
    @JvmField var textSimplified: String? = null
    @JvmField var type: String? = null
    @JvmField var answers: AnswersDto? = null
    @JvmField var correctAnswers: AnswersDto? = null
    @JvmField var userAnswers: AnswersDto? = null
    @JvmField var userScore: Float? = null
    @JvmField var feedback: String? = null
    @JvmField var options: OptionsDto? = null
    @JvmField var weight: Float? = null
    @JvmField val childQuestions: MutableList<ChildQuestionDto> = ArrayList()
}
