package entities

/**
 * An entry with an id, a title and a description, each of which may be unset.
 */
interface Item {
    fun getId(): Int?
    fun getTitle(): String?
    fun getDescription(): String?
}
