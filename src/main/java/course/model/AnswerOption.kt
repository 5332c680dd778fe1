/*
 * Declares one answer option of a question: key, text, value, correctness and sort order.
 */
package course.model

interface AnswerOption {
    fun setValue(value: String?)
    fun isCorrect(): Boolean?
    fun getKey(): String?
    fun getValue(): String?
    fun getSortOrder(): Int?
    fun getText(): String?
}
