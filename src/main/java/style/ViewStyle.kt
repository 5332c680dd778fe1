package style

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.Size

/**
 * The look of a styled view: each field is optional, null leaves that part as it is. [duration] is
 * the length in milliseconds of the change to this look.
 */
class ViewStyle(
    @JvmField val name: String?,
    @JvmField val variant: StyleVariant?,
    @JvmField val tint: ColorStateList?,
    @JvmField val drawable: Drawable?,
    @JvmField val size: Size?,
    @JvmField val text: CharSequence?,
    @JvmField val textColor: ColorStateList?,
    @JvmField val width: Int?,
    @JvmField val height: Int?,
    @JvmField val paddingStart: Int?,
    @JvmField val paddingTop: Int?,
    @JvmField val paddingEnd: Int?,
    @JvmField val paddingBottom: Int?,
    @JvmField val textSize: Float?,
    @JvmField val cornerRadius: Float?,
    @JvmField val duration: Long
)
