/*
 * Flips the course list's stored layout between LIST and GRID, where any mode other than LIST
 * becomes LIST, has the fragment apply it, then rebinds every row for the new look.
 */
package app.ui.callbacks

import android.view.View
import app.sort.LayoutMode
import courselist.CourseListFragment

/** Switches the course list between list and grid. */
class LayoutToggleListener(private val fragment: CourseListFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val settings = fragment.sortSettings
        settings.setLayoutMode(if (settings.layoutMode() == LayoutMode.LIST) LayoutMode.GRID else LayoutMode.LIST)
        fragment.updateLayoutMode()
        fragment.coursesAdapter.notifyDataSetChanged()
    }
}
