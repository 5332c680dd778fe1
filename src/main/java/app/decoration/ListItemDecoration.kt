package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.InfiniteAdapter

/** Leaves a gap above each section header of an infinite list but the first. */
class ListItemDecoration(private val adapter: InfiniteAdapter<*>, recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
    private val gap = (8 * recyclerView.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position > 0 && adapter.getItemViewType(position) == InfiniteAdapter.HEADER) outRect.top = gap
    }
}
