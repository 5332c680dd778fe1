package com.ixnolor.android.core.application.ui.toolbar_top

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The toolbar at the top of a screen.
 */
class ToolbarTop @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
