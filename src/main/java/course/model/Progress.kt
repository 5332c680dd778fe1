/*
 * Declares a completed-out-of-total count with a label, reached from a Schedule.
 */
package course.model

interface Progress {
    fun getCompleted(): Int?
    fun getTotal(): Int?
    fun getLabel(): String?
}
