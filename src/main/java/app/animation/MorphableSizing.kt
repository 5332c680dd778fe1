/*
 * Turns an icon size that may hold WRAP_CONTENT or MATCH_PARENT into concrete pixel width and
 * height. MATCH_PARENT takes the button's content width or height from UtilityHelpers, and a
 * non-negative value is used as is. WRAP_CONTENT derives one side from the other through scale,
 * keeping width equal to height times scale. When the other side is neither MATCH_PARENT nor
 * non-negative, the drawable's intrinsic size is used instead.
 */
package app.animation

import android.graphics.drawable.Drawable
import android.util.Size
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import app.helpers.UtilityHelpers
import com.ixnolor.android.core.application.util.view.morphable.MorphableButton

class MorphableSizing(val button: MorphableButton) {

    companion object {

        @JvmStatic
        fun resolveWidth(icon: Drawable, iconSize: Size, scale: Float, view: MorphableButton): Float {
            return when (iconSize.width) {
                WRAP_CONTENT -> {
                    // The width follows the height through the scale factor when the height is known
                    when {
                        // For example, width WRAP_CONTENT with height 48 and scale 1.5 gives width
                        // 72.
                        iconSize.height == MATCH_PARENT || iconSize.height >= 0 -> {
                            (if (iconSize.height == MATCH_PARENT) {
                                UtilityHelpers.getContentHeight(view)
                            } else {
                                iconSize.height.toFloat()
                            }) * scale
                        }
                        else -> {
                            // Reached when the height is also WRAP_CONTENT or another negative
                            // value.
                            icon.intrinsicWidth.toFloat()
                        }
                    }
                }
                MATCH_PARENT -> {
                    UtilityHelpers.getContentWidth(view).toFloat()
                }
                else -> {
                    iconSize.width.toFloat()
                }
            }
        }

        @JvmStatic
        fun resolveHeight(icon: Drawable, iconSize: Size, scale: Float, view: MorphableButton): Float {
            return when (iconSize.height) {
                WRAP_CONTENT -> {
                    // The height follows the width through the scale factor when the width is known
                    when {
                        // Dividing inverts the width rule, so width 48 with scale 1.5 gives height
                        // 32. A scale of 0 would divide by zero.
                        iconSize.width == MATCH_PARENT || iconSize.width >= 0 -> {
                            (if (iconSize.width == MATCH_PARENT) {
                                UtilityHelpers.getContentWidth(view)
                            } else {
                                iconSize.width.toFloat()
                            }) / scale
                        }
                        else -> {
                            // Reached when the width is also WRAP_CONTENT or another negative
                            // value.
                            icon.intrinsicHeight.toFloat()
                        }
                    }
                }
                MATCH_PARENT -> {
                    UtilityHelpers.getContentHeight(view).toFloat()
                }
                else -> {
                    iconSize.height.toFloat()
                }
            }
        }
    }


}
