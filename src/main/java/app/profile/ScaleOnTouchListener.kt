package app.profile

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Scales the [targetView] down once a touch is held for the long press timeout and restores
 * it when the touch ends.
 */
class ScaleOnTouchListener(private val targetView: View) : View.OnTouchListener {

    private var scaleJob: Job? = null
    private val longPressTimeout = ViewConfiguration.getLongPressTimeout().toLong()

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // If the view has no lifecycle owner, no job starts and the target never scales down.
            MotionEvent.ACTION_DOWN -> {
                // Keep a reference so it can be cancelled easily
                scaleJob = v.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    delay(longPressTimeout)
                    targetView.scaleX = 0.92f
                    targetView.scaleY = 0.92f
                    // Keep the parent from intercepting the rest of the gesture
                    v.parent.requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
                -> {
                targetView.scaleX = 1f
                targetView.scaleY = 1f
                // Cancelling stops a pending scale-down when the touch ends before the long press
                // timeout, as in a quick tap.
                scaleJob?.cancel()
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    // The click is triggered here because this listener consumes every event. A
                    // cancelled gesture never counts as a click.
                    v.performClick()
                }
            }
        }
        // Returning true claims the whole gesture, so later events keep coming here.
        return true
    }
}
