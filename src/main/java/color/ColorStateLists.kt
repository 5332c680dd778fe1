package color

import android.content.res.ColorStateList
import androidx.annotation.ColorInt

/**
 * A colour state list that uses the one colour in every state.
 */
fun colorStateListOf(@ColorInt color: Int): ColorStateList = ColorStateList.valueOf(color)
