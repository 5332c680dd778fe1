/*
 * Declares one node of a unit tree: an id, an optional question and nullable children.
 */
package course.model

interface UnitNode {
    fun getChildren(): List<UnitNode?>?
    fun getId(): Int
    fun getQuestion(): Question?

}
