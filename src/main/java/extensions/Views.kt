package extensions

import android.content.res.ColorStateList
import android.view.View
import android.widget.ProgressBar
import androidx.core.graphics.ColorUtils

/** Shows or hides (GONE) this view, fading when [animate]. */
fun View.setVisible(visible: Boolean, animate: Boolean) {
    animate().cancel()
    if (isVisible(this) == visible) {
        if (visible) alpha = 1f
        return
    }
    if (!animate) {
        visibility = if (visible) View.VISIBLE else View.GONE
        return
    }
    if (visible) {
        alpha = 0f
        visibility = View.VISIBLE
        animate().alpha(1f)
    } else {
        animate().alpha(0f).withEndAction { visibility = View.GONE; alpha = 1f }
    }
}

private fun isVisible(view: View) = view.visibility == View.VISIBLE

/** Tints the bar between [from] (empty) and [to] (full) by its progress. */
fun ProgressBar.setProgressColors(from: Int, to: Int) {
    val fraction = if (max > 0) progress.toFloat() / max else 0f
    progressTintList = ColorStateList.valueOf(ColorUtils.blendARGB(from, to, fraction))
}

/** Shows this view fading in ([animate]) or at once, or hides it at once. */
fun View.animateVisibility(visible: Boolean, animate: Boolean) = app.helpers.UtilityHelpers.animateVisibility(this, visible, animate)
