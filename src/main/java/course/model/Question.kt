/*
 * Declares a question's answers and their order, both replaceable, along with its required flag
 * and unit references.
 */
package course.model

interface Question {
    fun replaceAnswers(answers: List<AnswerOption>)
    fun isRequired(): Boolean
    fun getUnitRefs(): List<UnitRef>?
    fun getOrder(): List<Int?>?
    fun getAnswers(): List<AnswerOption>
    fun setOrder(order: List<Int?>)
    fun getAnswerType(): AnswerType?
}
