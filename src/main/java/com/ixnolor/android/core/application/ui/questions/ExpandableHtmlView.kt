package com.ixnolor.android.core.application.ui.questions

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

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
}
