package com.ixnolor.android.core.application.ui.questions

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ixnolor.android.application.R

/**
 * Container of a question's HTML content whose height follows the content it holds.
 */
class ExpandableHtmlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Called after the view has refreshed to a new content height.
     */
    var onHeightChanged: (() -> Unit)? = null

    /**
     * Lays the view out again so its height follows its current content, and redraws it.
     */
    fun refresh() {
        requestLayout()
        invalidate()
    }

    /** Whether only the first lines of the content show. */
    private var collapsed = false

    fun refreshHeight() = refresh()

    fun toggle() {
        collapsed = !collapsed
        refresh()
    }

    fun collapse() {
        collapsed = true
        refresh()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, if (collapsed) MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.question_collapsed_height), MeasureSpec.AT_MOST) else heightMeasureSpec)
    }
}
