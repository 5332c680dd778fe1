package course.model

/**
 * A single text value attached to a unit, such as its compatibility note.
 */
interface Titled {
    fun getValue(): String?
}
