/*
 * Draws a sticky header over a RecyclerView, bound from the item at the top child's adapter
 * position. Each non-null item the adapter returns is cached in a sorted map by position, so when
 * the top row has no item the header falls back to an earlier cached one. Subclasses fill the
 * header through bindHeader. onDrawOver then measures, lays out and draws the header, and shifts
 * it up when the next header row comes close.
 */
package app.ui

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.helpers.dpToPx
import java.util.TreeMap
import kotlin.math.max

abstract class HeaderItemDecoration<Binding : ViewBinding, Item : Any>(
    private val adapter: IndexedItemProvider<Item>,
    private val headerBindingFactory: () -> Binding
) : RecyclerView.ItemDecoration() {

    /**
     * Created on the first draw and reused for every later frame.
     */
    private val headerBinding: Binding by lazy { headerBindingFactory() }

    /**
     * Keyed by adapter position, and only positions whose adapter item was non-null are stored.
     */
    private val itemsByPosition = TreeMap<Int, Item>()

    private var currentPosition: Int? = null

    private var currentItem: Item? = null

    /**
     * Horizontal bounds are copied from the last top child that had an item. They stay 0 until
     * such a child is seen, which gives the header zero width.
     */
    private var headerLeft = 0
    private var headerRight = 0
    private var headerWidth = 0
    val headerView: View
        get() = headerBinding.root

    abstract fun bindHeader(binding: Binding, item: Item?, position: Int, headerStartPosition: Int)

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val topChild = parent.getChildAt(0) ?: return

        var secondChild = parent.getChildAt(1)

        val childPosition = parent.getChildAdapterPosition(topChild)

        var topItem: Item? = adapter.getItem(childPosition)
        if (topItem != null) {
            currentItem = topItem
            headerWidth = topChild.width
            headerLeft = topChild.left
            headerRight = topChild.right
        }

        if (topItem != null) {
            currentPosition = childPosition
            itemsByPosition[childPosition] = topItem
        } else {
            // Example: items are cached at 0 and 5, and currentPosition is 5. Scrolling down to a
            // top row 7 with no item gives 5 < 7, so the item at 5 is kept. Scrolling up to row 3
            // gives 5 >= 3, so lowerEntry returns the item at 0. If there is no lower entry or no
            // currentPosition, the header is bound with null.
            topItem = currentPosition?.let { position ->
                if (position < childPosition) {
                    itemsByPosition[position]
                } else {
                    itemsByPosition.lowerEntry(position)?.value
                }

            }
        }

        bindHeader(headerBinding, topItem, childPosition, currentPosition ?: 0)
        // The width is forced to the top child's width, and the header measures its own height.
        headerView.measure(
            View.MeasureSpec.makeMeasureSpec(headerWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        headerView.layout(headerLeft, 0, headerRight, headerView.measuredHeight)
        headerView.setPadding(
            headerView.paddingLeft,
            headerView.paddingTop,
            headerView.paddingRight,
            headerView.paddingBottom
        )

        val nextTopPosition = parent.getChildAdapterPosition(secondChild)
        val nextTopItem = adapter.getItem(nextTopPosition)
        // There is no push-up when the second row has no item of its own or holds the same item as
        // the top row.
        if (nextTopItem == null || nextTopItem == topItem) secondChild = null

        // save and restore keep the translation from affecting any other drawing on this canvas.
        canvas.save()
        // If the second row is below the header's bottom plus 8dp, or its own copy of the header
        // view is GONE, the header sits at the top child's top, clamped to at least 0. Otherwise
        // the offset is negative. Example: header bottom 100px, 8dp converting to 16px and second
        // row top 90px give 90 - 116 = -26px, which pushes the header up.
        val extraTop: Float = if (secondChild == null) {
            0f
        } else {
            val secondChildTop = secondChild.top
            val nextHeaderTop = headerView.bottom + 8f.dpToPx()
            val headerOverlap = secondChild.findViewById<View>(headerView.id)
            if (headerOverlap?.visibility == View.GONE || secondChildTop > nextHeaderTop) {
                (max(topChild.top, 0)).toFloat()
            } else {
                (secondChild.top - nextHeaderTop).toFloat()
            }
        }

        canvas.translate(0f, extraTop)
        headerView.draw(canvas)
        canvas.restore()
    }
}
