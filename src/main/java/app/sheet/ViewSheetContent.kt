/*
 * Wraps a ready-made view so it can act as content for both sheet interfaces it implements. The
 * view is returned unchanged, and every lifecycle callback does nothing.
 */
package app.sheet

import android.view.View
import app.assignment.AssignmentBottomSheet

class ViewSheetContent(val view: View) : AssignmentBottomSheet.SheetContent, helpers.AssignmentBottomSheet.Content {

    override fun getContentView() = view

    override val root: View get() = view

    override fun onAttached(sheet: helpers.AssignmentBottomSheet) = Unit

    override fun onDetached(sheet: helpers.AssignmentBottomSheet) = Unit

    override fun onSheetShow(sheet: AssignmentBottomSheet) {
        // pass
    }

    override fun onSheetHidden(sheet: AssignmentBottomSheet) {
        // pass
    }
}
