package app.model

/**
 * A list entry that has a title; section headers show its first letter.
 */
interface TitledItem {
    fun title(): String?
}
