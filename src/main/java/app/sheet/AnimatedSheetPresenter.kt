/*
 * Drives the slide, scale and fade motion of a bottom sheet's container and overlay when it shows,
 * hides and is dragged to dismiss. onShowStart puts the container one height below its place and
 * brings it back through animateEntry. onHideStart slides it down again, and onTouchEvent drags
 * it, then dismisses it or springs it back. Hiding, dragging and the non-spring entry call
 * updateScaleAndAlpha directly, while the spring entry passes this presenter to
 * SpringUpdateListener. The fields progress, lastTouchY and gestureEnabled carry drag state
 * between touch events, and each show resets them.
 */
package app.sheet

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import app.assignment.AssignmentBottomSheet
import com.ixnolor.android.application.R
import kotlin.math.log10

class AnimatedSheetPresenter(
    private val overlayOpacity: Float = 1f,
    private val scaleViews: Boolean = true,
    private val useSpacer: Boolean = true,
) : AssignmentBottomSheet.GestureListener {

    /**
     * Share of the container height the sheet has been dragged down, 0 at rest; ACTION_UP reads it
     * to choose between dismissing and springing back.
     */
    private var progress = 0f
    /**
     * Offset between container.y and the finger's raw y, taken on the first move of a drag; null
     * between drags.
     */
    private var lastTouchY: Float? = null
    /**
     * Cleared once a drag passes 80%, so later moves cannot act on a sheet that is already
     * dismissing; only onShowStart sets it again.
     */
    private var gestureEnabled = true

    override fun onShowStart(
        sheet: AssignmentBottomSheet,
        overlay: View,
        container: View,
        onEnd: () -> Unit
    ) {
        overlay.alpha = 0f
        sheet.overlayOpacity = 0f
        gestureEnabled = true
        progress = 0f
        lastTouchY = null
        // Starts the container one full height below its laid-out place, so the entry slides it up
        // to translationY 0.
        container.translationY = container.height.toFloat()
        sheet.isShowing = true
        animateEntry(sheet, overlay, container, onEnd)
    }

    override fun onHideStart(
        sheet: AssignmentBottomSheet,
        overlay: View,
        container: View,
        onEnd: () -> Unit
    ) {
        container
            .animate()
            .translationY(container.height.toFloat())
            .setUpdateListener { updateScaleAndAlpha(sheet, overlay, container) }
            .setDuration(200)
            .withEndAction(onEnd)
            .start()
    }

    override fun onTouchEvent(
        sheet: AssignmentBottomSheet,
        overlay: View,
        container: View,
        event: MotionEvent
    ) {
        if (!gestureEnabled) return
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Because y equals top plus translationY, the offset stored on the first move
                // makes the next line give the starting translation plus the finger's travel.
                // Example: a start at 0 and a finger moving 120 px down give a translation of 120.
                lastTouchY = lastTouchY ?: (container.y - event.rawY)
                val touchOffset = lastTouchY ?: return
                container.translationY =
                    (touchOffset + event.rawY - container.top).coerceAtLeast(0f)
                updateScaleAndAlpha(sheet, overlay, container)
                progress = container.translationY / container.height
                // Example: a height of 1000 and a translation of 800 give progress 0.8, which
                // dismisses at once, in the middle of the drag.
                if (progress >= 0.8f) {
                    gestureEnabled = false
                    sheet.dismiss()
                }
            }
            MotionEvent.ACTION_UP -> {
                // A release at 25% or more dismisses, a release between 0 and 25% springs back,
                // and a release at 0 leaves the sheet as it is.
                when {
                    progress >= .25f -> sheet.dismiss()
                    progress > 0f -> animateEntry(sheet, overlay, container) {}
                }
                lastTouchY = null
            }
        }
    }

    override fun resetTransforms(sheet: AssignmentBottomSheet, overlay: View, container: View) {
        container.scaleX = 1f
        container.scaleY = 1f
        container.translationY = 0f
        overlay.alpha = 1f
        overlay.scaleX = 1f
        overlay.scaleY = 1f
    }

    private fun animateEntry(
        sheet: AssignmentBottomSheet,
        overlay: View,
        container: View,
        onEnd: () -> Unit
    ) {
        // Each spring entry adds a new hidden view with the container's background, size and
        // margins at child index 1, and SheetAnimationListener removes it when the spring ends.
        if (useSpacer) {
            val spacer = View(container.context).apply {
                background = container.background
                visibility = View.GONE
                y = container.top.toFloat()
                x = container.left.toFloat()
            }
            (container.parent as? ViewGroup)?.run {
                addView(spacer, 1, ViewGroup.MarginLayoutParams(
                    container.width,
                    container.height
                ).apply {
                    marginStart = (container.layoutParams as? ViewGroup.MarginLayoutParams)
                        ?.marginStart ?: 0
                    marginEnd = (container.layoutParams as? ViewGroup.MarginLayoutParams)
                        ?.marginEnd ?: 0
                })
            }
            val animation = SpringAnimation(container, DynamicAnimation.TRANSLATION_Y).apply {
                // The negative minimum lets the spring overshoot above the resting place by up to
                // this margin.
                setMinValue(-container.context.resources.getDimension(R.dimen.button_close_sheet_margin))
            }
            val updateListener = SpringUpdateListener(spacer, this, sheet, overlay, container)
            animation.addEndListener(
                SheetAnimationListener(
                    container,
                    spacer,
                    onEnd,
                    animation,
                    updateListener
                )
            )
            animation.addUpdateListener(updateListener)
            animation.setSpring(SpringForce().apply {
                setStiffness(600f)
                setDampingRatio(0.625f)
            })
            animation.animateToFinalPosition(0f)
        } else {
            container
                .animate()
                .translationY(0f)
                .setUpdateListener { updateScaleAndAlpha(sheet, overlay, container) }
                .withEndAction(onEnd)
                .setDuration(200)
                .start()
        }
    }


    /**
     * alpha = 1 - translation / height, and scale = log10(alpha) / 4 + 1, clamped to 0.1..1.
     * Example: half the height down gives alpha 0.5 and scale about 0.925; fully down gives
     * log10(0) = -infinity, which clamps to 0.1. spacerY, when given, is used in place of the
     * translation.
     */
    fun updateScaleAndAlpha(
        sheet: AssignmentBottomSheet,
        overlayLayout: View,
        container: View,
        spacer: View? = null,
        spacerY: Float? = null,
    ) {
        val alpha = 1f - (spacerY ?: container.translationY) / container.height
        val scale = ((log10(alpha) / 4) + 1).let {
            when {
                it < 0.1f -> 0.1f
                it > 1f -> 1f
                else -> it
            }
        }
        // A translation beyond the height makes log10 of a negative alpha NaN, and a zero height
        // makes alpha NaN; in either case nothing changes.
        if (scale.isNaN() || alpha.isNaN()) return
        if (scaleViews) {
            container.scaleX = scale
            container.scaleY = scale
            overlayLayout.scaleX = scale
            overlayLayout.scaleY = scale
            if (useSpacer) {
                spacer?.scaleX = scale
                spacer?.scaleY = scale
            }
        }
        // An overshoot above 0 pushes alpha over 1, so it is capped here; the sheet's opacity is
        // capped at the constructor's overlayOpacity.
        overlayLayout.alpha = alpha.coerceAtMost(1f)
        sheet.overlayOpacity = alpha.coerceAtMost(this.overlayOpacity)
    }


    /**
     * Runs when a spring entry ends, whether it was canceled or not.
     */
    class SheetAnimationListener(
        private val anchor: View,
        private val spacer: View,
        private val onEnd: () -> Unit,
        private val animation: SpringAnimation,
        private val updateListener: DynamicAnimation.OnAnimationUpdateListener,
    ) : DynamicAnimation.OnAnimationEndListener {

        override fun onAnimationEnd(
            animation: DynamicAnimation<*>?,
            canceled: Boolean,
            value: Float,
            velocity: Float
        ) {
            (anchor.parent as? ViewGroup)?.removeView(spacer)
            onEnd()
            this.animation.removeUpdateListener(updateListener)
            this.animation.removeEndListener(this)
        }
    }
}
