package app.binding

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A sheet view that hosts sheet content over a screen.
 */
class SheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
