/*
 * Rebuilds the statistics container from the loaded statistics, three to a row, each time a result
 * with statistics arrives.
 */
package admin

import com.ixnolor.android.core.application.ui.administrator.domain_statistics.StatisticsRowView
import qe.StatisticsModel

/** Shows the loaded statistics in rows of three; animate counts up on the first view only. */
class RefreshDisplayListener(private val fragment: AdminViewFragment, private val animate: Boolean) :
    (ProfileViewModel.ProfileAndStats) -> Unit {

    override fun invoke(data: ProfileViewModel.ProfileAndStats) {
        val stats = data.stats ?: return
        val container = fragment.statisticsContainer
        // Clearing first makes a repeated load replace the rows instead of adding to them.
        container.removeAllViews()
        val rows = stats.values.chunked(3)
        rows.forEachIndexed { index, row ->
            val view = StatisticsRowView(container.context, null)
            container.addView(view)
            // With 7 values the rows hold 3, 3 and 1; getOrNull leaves the missing slots null.
            view.bindStatistics(StatisticsModel(row.getOrNull(0), row.getOrNull(1), row.getOrNull(2)), animate)
            view.withBottomDivider = index < rows.size - 1
        }
    }
}
