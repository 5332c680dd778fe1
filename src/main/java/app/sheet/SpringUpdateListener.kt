package app.sheet

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import app.assignment.AssignmentBottomSheet

/**
 * Follows the entry spring of [AnimatedSheetPresenter]: shows the spacer while the container
 * overshoots above its rest position, so no gap opens below the sheet, and updates the scale and
 * alpha for the spring's current value.
 */
class SpringUpdateListener(
    private val spacer: View,
    private val presenter: AnimatedSheetPresenter,
    private val sheet: AssignmentBottomSheet,
    private val overlay: View,
    private val container: View,
) : DynamicAnimation.OnAnimationUpdateListener {

    override fun onAnimationUpdate(animation: DynamicAnimation<*>?, value: Float, velocity: Float) {
        // The value is the container's translationY; a negative one is above rest.
        spacer.visibility = if (value < 0f) View.VISIBLE else View.GONE
        presenter.updateScaleAndAlpha(sheet, overlay, container, spacer, value)
    }
}
