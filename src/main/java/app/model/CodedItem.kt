package app.model

/**
 * An item identified by a numeric code.
 */
interface CodedItem {
    val code: Int
}
