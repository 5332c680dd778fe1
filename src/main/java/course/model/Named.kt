/*
 * Declares an id and name pair, which Rules lists as included or excluded names.
 */
package course.model

interface Named {
    fun getId(): Int?
    fun getName(): String?

}
