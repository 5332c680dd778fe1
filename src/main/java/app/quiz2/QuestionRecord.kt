package app.quiz2

import course.model.AnswerOption
import course.model.AnswerType
import course.model.Question
import course.model.UnitRef
import io.realm.RealmList
import io.realm.RealmObject

/**
 * Realm-backed Question: its answer options, their order and the linked child answers.
 */
open class QuestionRecord : RealmObject(), Question {
    var required: Boolean = false
    var answerOptions: RealmList<AnswerOption> = RealmList()
    var orderList: RealmList<Int?> = RealmList()
    var childLinks: RealmList<LinkedEntity> = RealmList()

    /**
     * Clears first, so the options end up exactly the given ones.
     */
    override fun replaceAnswers(answers: List<AnswerOption>) {
        answerOptions.clear()
        answerOptions.addAll(answers)
    }

    override fun isRequired(): Boolean {
        return required
    }

    override fun getUnitRefs(): List<UnitRef>? {
        return childLinks.map { it as UnitRef }.toList()
    }

    override fun getOrder(): List<Int?>? {
        return orderList.toList()
    }

    override fun getAnswers(): List<AnswerOption> {
        return answerOptions.toList()
    }

    override fun setOrder(order: List<Int?>) {
        orderList.clear()
        orderList.addAll(order)
    }

    /** The answer type's name; an unknown or missing name reads back as null. */
    var answerTypeName: String? = null

    override fun getAnswerType(): AnswerType? {
        return runCatching { AnswerType.valueOf(answerTypeName.orEmpty()) }.getOrNull()
    }
}
