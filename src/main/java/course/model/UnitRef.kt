/*
 * Declares a reference to a unit by id, with an optional question.
 */
package course.model

interface UnitRef {
    fun getId(): Int
    fun question(): Question?
}
