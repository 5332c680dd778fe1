package dto

import course.model.AnswerOption

/** A question's answer options, in the order they were shown ([order]). */
class AnswersDto {
    @JvmField var answers: List<AnswerOption> = emptyList()
    @JvmField var order: List<Int?>? = null
}
