package qe

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import pi.PeriodKind
import pi.ValueState
import pi.ValueType

/**
 * One statistic: its title, its amount, how the amount reads, and how it changed over a period.
 */
data class StatisticsRowValue(
    @StringRes val label: Int?,
    val amount: Double?,
    val type: ValueType?,
    val change: Change
) {

    /**
     * The change of a statistic: its direction, its size in percent and the period it covers.
     */
    data class Change(
        val name: ValueState?,
        val percent: Double?,
        val period: PeriodKind?
    ) {
        fun percentChange(): Double? = percent

        fun periodCode(): PeriodKind? = period
    }

    /**
     * The subtitle under a value: the signed percent text, the period's string and the colour of
     * the percent.
     */
    data class RowDescription(
        val text: String,
        @StringRes val periodRes: Int,
        @ColorRes val colorRes: Int
    )
}
