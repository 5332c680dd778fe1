/*
 * Declares a receiver for a module's rank and enabled flag, which can be read and updated.
 */
package course.model

interface ProgressSink {
    fun updateRank(value: Int?)
    fun isEnabled(): Boolean?
    fun rankValue(): Int?
    fun updateEnabled(v: Boolean?)
}
