/*
 * Sets the owner's button to the target height when a height animation ends. Android also calls
 * onAnimationEnd after a cancel, so the target is applied then too.
 */
package app.animation

import android.animation.Animator

class HeightAnimatorListener(
    val owner: MorphableButtonAnimator,
    val targetHeight: Float
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        // toInt truncates, so a target of 120.7 becomes 120.
        owner.button.setHeight(targetHeight.toInt())
    }

    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
