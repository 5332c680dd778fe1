/*
 * Adds RecyclerView helpers for scrolling to a position and for deferring work until item
 * animations finish. For short distances the scroller smooth-scrolls directly; otherwise it jumps
 * near the target and then smooth-scrolls the rest.
 */
package app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.helpers.runOnMainThread

/**
 * Needs a LinearLayoutManager, since the cast otherwise throws; distance is measured from the
 * first visible position, and 20 or fewer rows scroll smoothly the whole way.
 */
fun RecyclerView.smoothScrollToPosition(
    position: Int,
    minScrollDuration: Long,
    smoothScroller: RecyclerView.SmoothScroller = LinearSmoothScroller(this.context),
    onScrollEnded: () -> Unit
) {
    val _scrollSpeed: Float = 20 * 1f
    smoothScroller.targetPosition = position
    val manager = layoutManager as LinearLayoutManager
    val visibleItemsLength = manager.let { it.findFirstVisibleItemPosition() }
    val dist = kotlin.math.abs(position - visibleItemsLength)
    if (dist <= 20) {
        manager.startSmoothScroll(smoothScroller)
    } else {
        // Jump close to the target first, then smooth-scroll the remaining distance
        val frames: Float = 1000 / _scrollSpeed
        // With _scrollSpeed 20 the divisor falls back to 0.0001, so the base overflows to
        // infinity. Both logs then come out 0, which makes the jump offset always 20: for first
        // visible 0 and target 100, the list jumps to 80.
        val baseFloat = Math.pow(frames.toDouble(), (1f / (if (20 - _scrollSpeed == 0f) 0.0001f else 20 - _scrollSpeed)).toDouble()).toFloat()
        val baseSkipStep = kotlin.math.log(20f, baseFloat) - 20
        val base = baseFloat.toDouble()

        manager.scrollToPositionWithOffset(
            (kotlin.math.log(dist.toDouble(), base) - baseSkipStep).toInt() * (if (position >= visibleItemsLength) -1 else 1) + position,
            0
        )
        manager.startSmoothScroll(smoothScroller)
    }
}
fun RecyclerView.runAfterAnimations(onAnimationsDone: () -> Unit) {
    // If animations are running but no item animator is set, the callback is never called.
    runOnMainThread {
        if (!isAnimating) {
            onAnimationsDone()
        } else {
            val itemAnimator = itemAnimator ?: return@runOnMainThread
            val listener = AnimationsDoneListener(
                this,
                onAnimationsDone
            )

            // Notifies the listener right away if the animations have already ended,
            // otherwise once they end
            itemAnimator.isRunning(listener)
        }
    }
}

/** Scrolls smoothly to position. */
fun RecyclerView.smoothScrollTo(position: Int) = smoothScrollToPosition(position)
