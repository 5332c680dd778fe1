package app.binding

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The sheet view placed at the top of a screen to host header content.
 */
class HeaderSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
