/*
 * Builds a header TextView for an AssignmentBottomSheet, which is imported here as SheetParts. The
 * tap-to-close listener is only set in onSheetShow, because that is when the sheet to dismiss is
 * passed in.
 */
package app.sheet

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.assignment.AssignmentBottomSheet as SheetParts

/** A sheet's header: a title with an icon before it; tapping it closes the sheet when [isCancelable]. */
class TextSheetHeader(title: String, context: Context, override val isCancelable: Boolean, @DrawableRes icon: Int) : SheetParts.SheetHeader {

    private val view = TextView(context).apply {
        text = title
        gravity = Gravity.CENTER_VERTICAL
        // The header is at least 48 dp tall; at a density of 3.0 that is 144 px.
        minHeight = (48 * resources.displayMetrics.density).toInt()
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
    }

    override fun getContentView() = view

    override fun onSheetShow(sheet: SheetParts) {
        // When the header is not cancelable, no listener is set, so a tap does nothing.
        if (isCancelable) view.setOnClickListener { sheet.dismiss() }
    }

    override fun onDismiss() {}

    override fun onSheetHidden(sheet: SheetParts) {}
}
