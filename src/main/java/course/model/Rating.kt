/*
 * Declares a rating's comment, star count and score.
 */
package course.model

interface Rating {
    fun getComment(): String?
    fun getStars(): Int?
    fun getScore(): Int?

}
