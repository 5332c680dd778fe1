/*
 * Declares an enabled switch with a count, as read from a lesson.
 */
package course.model

interface Flags {
    fun isEnabled(): Boolean?
    fun getCount(): Int?
}
