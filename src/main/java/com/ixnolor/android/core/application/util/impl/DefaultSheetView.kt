package com.ixnolor.android.core.application.util.impl

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The bottom-sheet view that layouts place over a screen to host sheet content.
 */
class DefaultSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
