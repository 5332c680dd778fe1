package app.sheet

import android.view.View
import app.assignment.AssignmentBottomSheet
import java.lang.ref.WeakReference

/**
 * Dismisses the sheet on click, if it is still reachable through the weak reference.
 */
class SheetCloseListener(private val sheetReference: WeakReference<AssignmentBottomSheet>) :
    View.OnClickListener {
    override fun onClick(view: View) {
        sheetReference.get()?.dismiss()
    }
}
