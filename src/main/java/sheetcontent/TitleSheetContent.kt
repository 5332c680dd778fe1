/*
 * Supplies a bottom sheet's header as one TextView, made at construction, that shows the title in
 * medium text. Showing and hiding the sheet do nothing.
 */
package sheetcontent

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.assignment.AssignmentBottomSheet

/** A sheet's header: its title. */
open class TitleSheetContent(title: CharSequence, context: Context) : AssignmentBottomSheet.SheetContent {

    protected val view = TextView(context).apply {
        text = title
        TextViewCompat.setTextAppearance(this, android.R.style.TextAppearance_Medium)
        // 16 dp as pixels, e.g. 32 px at density 2.0, set on the left, top and right, with none
        // below.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, 0)
    }

    override fun getContentView(): View = view

    override fun onSheetShow(sheet: AssignmentBottomSheet) {}

    override fun onSheetHidden(sheet: AssignmentBottomSheet) {}
}
