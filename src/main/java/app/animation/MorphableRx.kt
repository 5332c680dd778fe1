package app.animation

import android.graphics.Color
import android.graphics.drawable.ColorDrawable

/**
 * Shared values of the morphable button animations.
 */
object MorphableRx {

    /**
     * Stands for "no drawable" at the end of a drawable animation.
     */
    @JvmField
    val transparentDrawable = ColorDrawable(Color.TRANSPARENT)
}
