/*
 * Declares a unit's details: answer kind, score, rating, duration, completion status and
 * timestamp, plus its content wrapper and its list of unit nodes.
 */
package course.model

interface UnitDetail {
    fun answerKind(): AnswerKind?
    fun sortPosition(): Int?
    fun unitNodes(): List<UnitNode>
    fun completionStatus(): CompletionStatus?
    fun contentWrapper(): ContentWrapper?
    fun totalScore(): Int
    fun getId(): Int
    fun averageRating(): Float?
    fun labelText(): String?
    fun duration(): Long?
    fun timestamp(): Long
}
