package dto

/** A question of a unit as sent to the server, copied field by field from the stored question: a child question's fields, its feedback and its children. */
class QuestionDto : ChildQuestionDto() {
    @JvmField var feedback: String? = null
    @JvmField val childQuestions: MutableList<ChildQuestionDto> = ArrayList()
}
