/*
 * Declares a count with optional bounds, attached to a TestRef.
 */
package course.model

interface Counter {
    fun getCount(): Int?
    fun getMax(): Int?
    fun getMin(): Int?
}
