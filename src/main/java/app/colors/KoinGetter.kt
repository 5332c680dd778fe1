package app.colors

import android.content.res.ColorStateList

/**
 * Builds colour state lists for code that animates or tints views.
 */
object KoinGetter {

    /**
     * A list holding the one colour for every state.
     */
    @JvmStatic
    fun colorStateList(color: Int): ColorStateList = ColorStateList.valueOf(color)
}
