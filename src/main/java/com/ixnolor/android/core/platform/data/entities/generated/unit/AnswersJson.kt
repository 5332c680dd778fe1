package com.ixnolor.android.core.platform.data.entities.generated.unit

import com.ixnolor.android.core.domain.entities.unit.Answers
import course.model.AnswerOption
import course.model.AnswerType
import course.model.Question
import course.model.UnitRef
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/**
 * A question's answer options as the server sends them, in list order.
 */
open class AnswersJson : Question, Answers {
    @field:JsonAdapter(OptionsAdapter::class)
    private var answers: List<AnswerOption> = emptyList()

    /** The answers to the question's child questions. */
    var childAnswers: List<ChildAnswerJson> = emptyList()

    @JvmField var answerType: AnswerType? = null

    /** The order in which the answer options were shown. */
    @JvmField var order: List<Int?>? = null

    /** Whether the answers are given per parent option (two-column questions). */
    var perParent: Boolean? = null

    /** Whether all right answers are shown when the question is rendered; local only, not sent. */
    @Transient var showAllRightAnswers: Boolean = false

    override fun getAnswers(): List<AnswerOption> {
        return answers
    }

    fun setAnswers(value: List<AnswerOption>) {
        answers = value
    }

    override fun replaceAnswers(answers: List<AnswerOption>) = setAnswers(answers)
    override fun isRequired(): Boolean = false
    override fun getUnitRefs(): List<UnitRef>? = null
    override fun getOrder(): List<Int?>? = order
    override fun setOrder(order: List<Int?>) {
        this.order = order
    }
    override fun getAnswerType(): AnswerType? = answerType

    /** Reads the answer options from JSON as [AnswerOptionJson]s, and writes each with its own fields. */
    class OptionsAdapter : JsonDeserializer<List<AnswerOption>>, JsonSerializer<List<AnswerOption>> {
        override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): List<AnswerOption> =
            json.asJsonArray.map { context.deserialize<AnswerOptionJson>(it, AnswerOptionJson::class.java) }

        override fun serialize(src: List<AnswerOption>, type: Type, context: JsonSerializationContext): JsonElement =
            context.serialize(src.toTypedArray())
    }
}
