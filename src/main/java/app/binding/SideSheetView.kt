package app.binding

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The sheet view placed at the side of a screen to host sheet content.
 */
class SideSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
