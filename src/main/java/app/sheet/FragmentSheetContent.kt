/*
 * Shows a fragment inside a bottom sheet by hosting its view in a FrameLayout built in code.
 * onSheetShow looks up the fragment by tag in the host activity's fragment manager, or builds it
 * with the factory. An already added fragment has its view detached and appended to the container;
 * a new one is added and its fresh view is inserted.
 */
package app.sheet

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.plusAssign
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.assignment.AssignmentBottomSheet
import app.helpers.detachFromParent
import app.helpers.getActivity
import com.ixnolor.android.application.R

class FragmentSheetContent(
    private val context: Context,
    private val fragmentFactory: () -> Fragment?
) : AssignmentBottomSheet.SheetContent {

    private val container = FrameLayout(context).apply {
        id = R.id.programmatically_generated_sheet_fragment_container
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun getContentView() = container

    override fun onSheetShow(sheet: AssignmentBottomSheet) {
        val hostActivity = context.getActivity() as? FragmentActivity ?: return
        val fragmentManager = hostActivity.supportFragmentManager
        // Lookup and add use the same tag, so a fragment kept between shows is reused rather than
        // rebuilt; with no FragmentActivity and no fragment, nothing is shown.
        val fragment =
            fragmentManager.findFragmentByTag("FragmentContentTag") ?: fragmentFactory() ?: return
        if (fragment.isAdded) {
            fragment.view?.apply {
                detachFromParent()
                container += this
            }
        } else {
            // The fragment is added without a container id, and commitNow runs synchronously, so
            // its view can already exist on the next line.
            fragmentManager
                .beginTransaction()
                .add(
                    fragment,
                    "FragmentContentTag"
                )
                .commitNow()
            // The sheet may be in a window of its own, where the fragment manager finds no
            // container, so the fragment's view is put into this container here.
            fragment.view?.let { container += it }
        }
    }

    override fun onSheetHidden(sheet: AssignmentBottomSheet) {
        // pass
    }
}
