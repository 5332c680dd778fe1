/*
 * Keeps one answer option in public fields that Gson reads and writes, and exposes them through
 * the AnswerOption getters.
 */
package com.ixnolor.android.core.platform.data.entities.generated.unit

import course.model.AnswerOption

/** One answer option of a question as sent to the server. */
class AnswerOptionJson : AnswerOption {
    @JvmField var key: String? = null
    @JvmField var value: String? = null
    @JvmField var text: String? = null
    @JvmField var sortOrder: Int? = null
    @JvmField var correct: Boolean? = null

    /**
     * Interface callers can change the value only; the other fields change by direct field access.
     */
    override fun setValue(value: String?) {
        this.value = value
    }

    /**
     * Null here is treated as not correct by UnitQuestionJson, which keeps only options set to
     * true.
     */
    override fun isCorrect(): Boolean? = correct
    override fun getKey(): String? = key
    override fun getValue(): String? = value
    override fun getSortOrder(): Int? = sortOrder
    override fun getText(): String? = text
}
