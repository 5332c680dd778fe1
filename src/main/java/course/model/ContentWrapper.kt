/*
 * Wraps a unit's content so UnitDetail can reach its Section.
 */
package course.model

interface ContentWrapper {
    fun section(): Section?
}
