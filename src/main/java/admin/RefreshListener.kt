package admin

import app.html.ToggleState

/** Shows the statistics rows only while there are statistics to show. */
class RefreshListener(private val fragment: AdminViewFragment) : (ToggleState, Int, Boolean, Throwable?) -> Unit {
    override fun invoke(state: ToggleState, count: Int, loading: Boolean, error: Throwable?) {
        fragment.statisticsContainer.visibility = if (count > 0) android.view.View.VISIBLE else android.view.View.GONE
    }
}
