package pi

/**
 * Whether a statistic went up or down over its period.
 */
enum class ValueState {
    positive,
    negative
}
