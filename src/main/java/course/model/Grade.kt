/*
 * Declares a grade: points against a maximum, percentage, pass flag, status and feedback text.
 */
package course.model

interface Grade {
    fun getFeedback(): String?
    fun isPassed(): Boolean
    fun getStatus(): ProgressStatus?
    fun getMaxPoints(): Int?
    fun getMessage(): String?
    fun getPercentage(): Float?
    fun getPoints(): Int?
}
