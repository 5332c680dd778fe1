/*
 * Builds a padded TextView from HTML for an AssignmentBottomSheet, with links handled by
 * LinkClickMovementMethod. The show and hide callbacks do nothing, so the view is fixed once it is
 * constructed.
 */
package app.sheet

import android.content.Context
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.assignment.AssignmentBottomSheet
import app.ui.LinkClickMovementMethod

/** Sheet content showing [html] as formatted text; scrolled inside the sheet unless [isExpandable]. */
class HtmlSheetContent(html: String, context: Context, isExpandable: Boolean = true) : AssignmentBottomSheet.SheetContent {
    private val view = TextView(context).apply {
        // This is 16 dp converted to pixels; at a density of 2.0 it is 32 px, truncated by toInt.
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        movementMethod = LinkClickMovementMethod()
        // Only the vertical scroll bar depends on isExpandable.
        isVerticalScrollBarEnabled = !isExpandable
    }

    override fun getContentView() = view

    override fun onSheetShow(sheet: AssignmentBottomSheet) {}

    override fun onSheetHidden(sheet: AssignmentBottomSheet) {}
}
