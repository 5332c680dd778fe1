package courselist

import androidx.recyclerview.widget.GridLayoutManager

/** Category headers take the whole row of the grid; courses one cell. */
internal class CourseSpanSizeLookup(private val fragment: CourseListFragment, private val layoutManager: GridLayoutManager) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int) =
        if (fragment.coursesAdapter.getItemViewType(position) == 2) layoutManager.spanCount else 1
}
