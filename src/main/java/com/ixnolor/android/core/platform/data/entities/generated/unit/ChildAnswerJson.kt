package com.ixnolor.android.core.platform.data.entities.generated.unit

/**
 * The answers to one child question of a question.
 */
class ChildAnswerJson {
    @JvmField var id: Int = 0
    @JvmField var label: String? = null
    @JvmField var answers: AnswersJson? = null
}
