/*
 * The header's view is a single text view holding the title, and the header does nothing when the
 * sheet is shown, hidden or dismissed.
 */
package header

import android.content.Context
import android.view.View
import android.widget.TextView
import app.assignment.AssignmentBottomSheet

/** A sheet header that shows a title. */
class SheetHeader(title: String, context: Context, override val isCancelable: Boolean) : AssignmentBottomSheet.SheetHeader {

    private val view = TextView(context).apply {
        text = title
        textSize = 18f
        // Converts 16 dp to pixels using the screen density, so a density of 2.0 gives 32 px of
        // padding on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    override fun getContentView(): View = view

    override fun onSheetShow(sheet: AssignmentBottomSheet) = Unit

    override fun onSheetHidden(sheet: AssignmentBottomSheet) = Unit

    override fun onDismiss() = Unit
}
