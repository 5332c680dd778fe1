/*
 * Draws a pinned section header over the top of a RecyclerView. On each frame onDrawOver reads the
 * first two visible children and puts the top item's initial into one reused header view. It then
 * measures and lays that view out by hand. Finally it shifts the canvas so the next section row
 * pushes the header upward before drawing it.
 */
package stickyheader

import android.graphics.Canvas
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import app.model.TitledItem
import app.util.ItemAdapter
import app.util.ListItem
import androidx.recyclerview.widget.RecyclerView
import com.ixnolor.android.application.databinding.ItemDomainUsersSectionBinding
import java.util.Locale

class StickyHeaderDecoration(private val adapter: ItemAdapter<*>,
                             view: View) : RecyclerView.ItemDecoration() {
  /**
   * The header is inflated once, on first draw, with no parent. Because it is never attached, it
   * must be measured and laid out manually on every frame.
   */
  private val headerBinding: ItemDomainUsersSectionBinding by lazy {
    ItemDomainUsersSectionBinding.inflate(LayoutInflater.from(view.context), null, false)
  }
  private val headerView: View
    get() = headerBinding.root
  /**
   * This geometry is copied from the last section row seen at the top. It persists across frames,
   * so ordinary rows shown below a section reuse it.
   */
  private var headerWidth = 0
  private var headerLeft = 0
  private var headerRight = 0

  override fun onDrawOver(canvas: Canvas, recyclerView: RecyclerView, state: RecyclerView.State) {
    val topView = recyclerView.getChildAt(0)
    val secondTopView = recyclerView.getChildAt(1)

    val topPosition: Int =
        recyclerView.getChildAdapterPosition(topView)
    // getOrNull gives null for a position outside the list, such as -1, so the type checks below
    // simply fail.
    val topItem: ListItem? = adapter.items
        .getOrNull(topPosition)
    // type 3 marks a section item
    if (topItem?.type == 3) {
      headerWidth = topView.width
      headerLeft = topView.left
      headerRight = topView.right
    }

    // The title is reduced to its first character, uppercased, so "apple" gives "A". Items without
    // a title give an empty header.
    val title: String = (topItem?.item as? TitledItem)?.title()
        ?.let { it.substring(0, 1).uppercase(Locale.ROOT) } ?: ""
    headerBinding.sectionTitleText.text = title
    headerBinding.dividerBottom.visibility = View.GONE

    val padding =
        recyclerView.paddingLeft to recyclerView.paddingRight

    if (topView != null) {
      headerView.measure(
          View.MeasureSpec.makeMeasureSpec(headerWidth, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
      headerView.layout(headerLeft, 0, headerRight, headerView.measuredHeight)
      headerView.setPadding(
          padding.first, headerView.paddingTop, padding.second, headerView.paddingBottom)
    }

    val secondTopPosition: Int =
        recyclerView.getChildAdapterPosition(secondTopView)
    val secondTopItem: ListItem? = adapter.items
        .getOrNull(secondTopPosition)

    canvas.save()
    // when the next section reaches the sticky header, push the header up
    val dy: Float = if (secondTopItem?.type == 3) {
      val dimension: Float = 8f
      val margin: Int =
          TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP, dimension, headerBinding.root.context.resources.displayMetrics).toInt()
      val end: Int = headerView.bottom + margin
      val prevHeaderIsVisible: Boolean =
          secondTopView.findViewById<View?>(headerView.id)
              ?.visibility != View.GONE
      if (prevHeaderIsVisible && secondTopView.top <= end) {
        (secondTopView.top - end).toFloat()
      } else {
        val headerPos: Int = topView?.top
            ?.coerceAtLeast(0) ?: 0
        headerPos.toFloat()
      }
    } else {
      0f
    }
    canvas.translate(0f, dy)
    headerView.draw(canvas)
    canvas.restore()
  }

}
