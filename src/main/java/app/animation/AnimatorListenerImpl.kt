package app.animation

import android.animation.Animator
import android.view.View

/**
 * Ends a fade of [views]: after a fade-out ([visible] false) the views are set to GONE; after a
 * fade-in they stay as they are.
 */
class AnimatorListenerImpl(
    val visible: Boolean,
    val views: View
) : Animator.AnimatorListener {
    /**
     * Android also calls onAnimationEnd after a cancel, so a cancelled fade-out still hides the
     * views.
     */
    override fun onAnimationEnd(animator: Animator) {
        if (!visible) {
            views.visibility = View.GONE
        }
    }

    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
