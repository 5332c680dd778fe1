package pi

/**
 * How a statistic's amount reads: a plain count, or a duration in seconds.
 */
enum class ValueType {
    number,
    time_interval_seconds
}
