package com.ixnolor.android.core.platform.data.entities.generated.unit

import course.model.AnswerOption

/**
 * A question's answer options as the server sends them, in list order.
 */
open class AnswersJson {
    private var answers: List<AnswerOption> = emptyList()

    fun getAnswers(): List<AnswerOption> {
        return answers
    }

    fun setAnswers(value: List<AnswerOption>) {
        answers = value
    }
}
