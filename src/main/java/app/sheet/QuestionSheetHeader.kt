/*
 * Cancelable sheet header inflated from a layout. Each time the sheet shows, the root view gets a
 * SheetCloseListener that holds the sheet only through a weak reference, replacing any earlier
 * listener.
 */
package app.sheet

import android.content.Context
import android.view.LayoutInflater
import app.assignment.AssignmentBottomSheet
import app.binding.FrameBinding
import com.ixnolor.android.application.R
import java.lang.ref.WeakReference

class QuestionSheetHeader(context: Context) : AssignmentBottomSheet.SheetHeader {

    override val isCancelable = true

    private val views = FrameBinding.bind(
        LayoutInflater
            .from(context)
            .inflate(R.layout.sheet_header_question, null, false)
    )

    override fun getContentView() = views.root

    override fun onSheetShow(sheet: AssignmentBottomSheet) {
        val sheetReference = WeakReference(sheet)
        views.root.setOnClickListener(SheetCloseListener(sheetReference))
    }

    override fun onDismiss() {
        // pass
    }

    override fun onSheetHidden(sheet: AssignmentBottomSheet) {
        // pass
    }
}
