package app.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * Calls onAnimationsDone once the item animations of recyclerView have finished.
 */
class AnimationsDoneListener(
    private val recyclerView: RecyclerView,
    private val onAnimationsDone: () -> Unit
) : RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
    override fun onAnimationsFinished() {
        onAnimationsDone()
    }
}
