/*
 * Declares an item with an id, a sort order and a settable tag name.
 */
package course.model

interface Tagged {
    fun getTagName(): String?
    fun setTagName(value: String?)
    fun getOrder(): Int?

    fun getId(): Int

}
