/*
 * Shows up to three statistic cells, each a title, value and subtitle, from a StatisticsModel in a
 * custom ConstraintLayout. bindStatistics stores the model and calls bindValue for positions 1, 2
 * and 3. bindValue picks that cell's labels and colors the value by its change state. It then
 * writes the amount as an animated counter or a duration, and builds an HTML subtitle from a
 * signed percentage and a period phrase. The binding is set in init, so every label getter works
 * from construction on.
 */
package com.ixnolor.android.core.application.ui.administrator.domain_statistics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.LayoutStatisticsRowViewBinding as StatisticsRowBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pi.PeriodKind
import pi.ValueState
import pi.ValueType
import qe.StatisticsModel
import qe.StatisticsRowValue
import app.core.DatePrettyPrinter
import app.helpers.animateCounter
import java.util.concurrent.TimeUnit

class StatisticsRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0, 0), KoinComponent {

    private lateinit var binding: StatisticsRowBinding

    /**
     * These getters read binding on each call, so they depend on init having already bound the
     * inflated layout.
     */
    private val firstValueLabel: TextView get() = binding.mainTextViewFirst
    private val firstTitleLabel: TextView get() = binding.titleTextViewFirst
    private val firstSubtitleLabel: TextView get() = binding.descriptionTextViewFirst

    private val secondValueLabel: TextView get() = binding.mainTextViewSecond
    private val secondTitleLabel: TextView get() = binding.titleTextViewSecond
    private val secondSubTitleLabel: TextView get() = binding.descriptionTextViewSecond

    private val thirdValueLabel: TextView get() = binding.mainTextViewThird
    private val thirdTitleLabel: TextView get() = binding.titleTextViewThird
    private val thirdSubtitleLabel: TextView get() = binding.descriptionTextViewThird

    private val bottomDivider: View get() = binding.bottomDivider

    /**
     * GONE lets the divider take no space. The setter does not run for the default true, so the
     * divider keeps its layout visibility until this is assigned.
     */
    var withBottomDivider: Boolean = true
        set(value) {
            field = value

            bottomDivider.visibility = if (value) View.VISIBLE else View.GONE
        }

    var statistics: StatisticsModel? = null

    /** Helpers */
    private val datePrettyPrinter: DatePrettyPrinter by inject()

    /** Init */
    init {
        // The layout is inflated without attaching and then added by hand, so its root becomes
        // this view's single child. That root is the view the binding is bound to.
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_statistics_row_view, this, false)
        addView(rootView)

        binding = StatisticsRowBinding.bind(rootView)
    }

    /** Internals **/
    private data class StatisticsRow(
        val titleLabel: TextView,
        val valueLabel: TextView,
        val subtitleLabel: TextView
    )

    fun bindStatistics(statistics: StatisticsModel, animate: Boolean) {
        this.statistics = statistics

        /**
         * Each position is rebound on every call. A null value for a position still hides that
         * cell's subtitle.
         */
        bindValue(statistics.first, 1, animate)
        bindValue(this.statistics?.second, 2, animate)
        bindValue(this.statistics?.third, 3, animate)
    }

    /**
     * The position must be 1, 2 or 3, and any other number throws.
     */
    fun bindValue(value: StatisticsRowValue?, position: Int, animate: Boolean) {
        val labels = when(position) {
            1 -> StatisticsRow(firstTitleLabel, firstValueLabel, firstSubtitleLabel)
            2 -> StatisticsRow(secondTitleLabel, secondValueLabel, secondSubTitleLabel)
            3 -> StatisticsRow(thirdTitleLabel, thirdValueLabel, thirdSubtitleLabel)
            else -> throw NoWhenBranchMatchedException()
        }

        with(labels) {
            // INVISIBLE hides the subtitle while keeping its space. On a null value the early
            // return leaves the title and value texts from any earlier bind in place.
            subtitleLabel.visibility = View.INVISIBLE

            if (value == null) {
                return@with
            }

            /** Title */
            titleLabel.text = value.label?.let { resources.getString(it) } ?: ""

            /** Value */
            valueLabel.setTextColor(
                ContextCompat.getColor(
                    context,
                    when(value.change.name) {
                        // The color comes from the change state's name: positive gives the success
                        // color, negative gives the pending color, and anything else gives the
                        // disabled color.
                        ValueState.positive -> R.color.admin_view_success
                        ValueState.negative -> R.color.progress_pending
                        else -> R.color.admin_view_disabled
                    }
                )
            )

            // A null amount leaves the value label's text as it was.
            value.amount?.let { amount ->
                when(value.type) {
                    ValueType.number -> {
                        // The amount is converted to Int before the counter animates to it.
                        amount.toInt().let { amountInt ->
                            animateCounter(this.valueLabel, amountInt, animate)
                        }
                    }

                    // The amount is in seconds and formatDuration takes milliseconds, so 90
                    // becomes 90000. Two lines let a long duration wrap.
                    ValueType.time_interval_seconds -> {
                        datePrettyPrinter
                            .formatDuration(TimeUnit.SECONDS.toMillis(amount.toLong()))
                            .let {
                                this.valueLabel.text = it
                                this.valueLabel.maxLines = 2
                            }
                    }

                    else -> this.valueLabel.text = ""
                }
            }

            /** Description */
            val description: StatisticsRowValue.RowDescription? =
                value.change.percentChange()?.toInt()?.let { percentChange ->
                    val text = when(percentChange > 0) {
                        // Only positive values get a plus sign: 5 gives "+5", -3 gives "-3" and 0
                        // gives "0".
                        true -> "+$percentChange"
                        else -> "$percentChange"
                    }

                    // Periods other than daily and weekly give no resource, so no description is
                    // built and the subtitle stays hidden.
                    val periodRes = when(value.change.periodCode()) {
                        PeriodKind.daily -> R.string.from_yesterday
                        PeriodKind.weekly -> R.string.from_previous_week
                        else -> null
                    }

                    periodRes?.let {
                        // The color follows the sign of the raw percentChange rather than the
                        // truncated text.
                        StatisticsRowValue.RowDescription(
                            text = text,
                            periodRes = it,
                            colorRes = value.change.percentChange()!!.let { change ->
                                when {
                                    (change > 0) ->
                                        R.color.admin_view_percentage_increase

                                    (change < 0) ->
                                        R.color.admin_view_percentage_decrease

                                    else ->
                                        R.color.admin_view_statistics_color
                                }
                            }
                        )
                    }
                }

            description?.let {
                subtitleLabel.visibility = View.VISIBLE

                // Masking off the alpha byte leaves six RGB hex digits for the font tag. For
                // example, 0xFF00C853 becomes "#00c853".
                val color = "#" + String.format("%06x",
                    ContextCompat.getColor(context, it.colorRes) and 0x00ffffff
                )

                val periodText = resources.getString(it.periodRes)

                // A percent sign follows the colored number, so "+5" renders as "+5%" ahead of the
                // period text.
                subtitleLabel.text = HtmlCompat.fromHtml(
                    "<font color='$color'>${it.text}%</font> $periodText",
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
            }

            /** Adjust vertical positioning */
            if (description == null) {
                // With no subtitle shown, the value label is padded down by vertical_margin to sit
                // lower in the cell. When a description exists, the padding is cleared and the
                // subtitle may wrap.
                subtitleLabel.isSingleLine = true

                valueLabel.setPadding(0, resources.getDimension(R.dimen.vertical_margin).toInt(), 0, 0)
            } else {
                subtitleLabel.isSingleLine = false

                valueLabel.setPadding(0, 0, 0, 0)
            }
        }
    }
}
