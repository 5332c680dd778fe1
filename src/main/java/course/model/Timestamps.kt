/*
 * Declares a timestamp alongside totals in seconds and minutes.
 */
package course.model

interface Timestamps {
    fun totalSeconds(): Int
    fun timestamp(): Long
    fun totalMinutes(): Int
}
