package pi

/**
 * The period a statistic's change is measured over.
 */
enum class PeriodKind {
    daily,
    weekly
}
