/*
 * Declares a score as a raw number, a text form and a total.
 */
package course.model

interface Score {
    fun getRawScore(): Int?
    fun getScoreText(): String?
    fun getTotal(): Int?
}
