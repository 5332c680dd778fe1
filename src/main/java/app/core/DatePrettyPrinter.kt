package app.core

/**
 * Formats dates, durations and remaining times as text for display.
 */
interface DatePrettyPrinter {
    /** Time left until a deadline given in epoch seconds. */
    fun formatRemaining(itemDuration: Long): String

    /** How long ago a moment given in epoch seconds was, e.g. "3 hours ago". */
    fun formatRelative(date: Long): String

    /** A duration given in milliseconds. */
    fun formatDuration(itemDuration: Long): String

    /** The calendar date of a moment given in epoch seconds. */
    fun formatDate(date: Long): String
}
