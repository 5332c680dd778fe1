package app.animation

import android.animation.Animator

/**
 * Sets the owner's button to the target width when a width animation ends. This includes after a
 * cancel, and the start and repeat callbacks do nothing.
 */
class WidthAnimatorListener(
    val owner: MorphableButtonAnimator,
    val targetWidth: Float
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        // toInt truncates the float width, so 99.9 becomes 99.
        owner.button.setWidth(targetWidth.toInt())
    }

    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
