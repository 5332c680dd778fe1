package qe

/**
 * One row of domain statistics: up to three values shown side by side.
 */
data class StatisticsModel(
    val first: StatisticsRowValue?,
    val second: StatisticsRowValue?,
    val third: StatisticsRowValue?
)
