package app.core

/**
 * Formats dates and durations for display.
 */
interface DatePrettyPrinter {

    /**
     * Time left until a deadline given in epoch seconds, e.g. "1d 2h 5m".
     */
    fun formatRemaining(itemDuration: Long): String

    /**
     * How long ago a moment given in epoch seconds was, e.g. "5 minutes ago".
     */
    fun formatRelative(date: Long): String

    /**
     * A duration given in milliseconds, e.g. "2h 5m".
     */
    fun formatDuration(itemDuration: Long): String

    /**
     * A calendar date given in epoch seconds.
     */
    fun formatDate(date: Long): String
}
