/*
 * Animates a button's ColorStateList by resolving the start and end lists to single colors for the
 * button's current drawable state, then blending them with the owner's evaluator.
 */
package app.animation

import android.animation.TypeEvaluator
import android.content.res.ColorStateList
import app.colors.KoinGetter

class ButtonColorEvaluator(val owner: MorphableButtonAnimator) : TypeEvaluator<Any> {
    override fun evaluate(fraction: Float, startValue: Any, endValue: Any): Any {
        var startColor = startValue as ColorStateList
        var endColor = endValue as ColorStateList
        val startColorStartValue = startColor.getColorForState(owner.button.drawableState, startColor.defaultColor)
        val endColorEndValue = endColor.getColorForState(owner.button.drawableState, endColor.defaultColor)
        // At fraction 0 or 1 the original list is returned unchanged. Between those, the blended
        // int is wrapped through KoinGetter, so mid-animation values lose any per-state colors.
        startColor = if (fraction == 0F) {
            startColor
        } else if (fraction == 1F) {
            endColor
        } else KoinGetter.colorStateList(owner.evaluator.evaluate(fraction, startColorStartValue, endColorEndValue) as Int)

        return startColor
    }
}
