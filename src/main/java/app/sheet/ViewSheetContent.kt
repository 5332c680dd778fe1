package app.sheet

import android.view.View
import app.assignment.AssignmentBottomSheet

/**
 * Wraps a ready-made view as sheet content. Showing and hiding it do nothing.
 */
class ViewSheetContent(val view: View) : AssignmentBottomSheet.SheetContent {

    override fun getContentView() = view

    override fun onSheetShow(sheet: AssignmentBottomSheet) {
        // pass
    }

    override fun onSheetHidden(sheet: AssignmentBottomSheet) {
        // pass
    }
}
