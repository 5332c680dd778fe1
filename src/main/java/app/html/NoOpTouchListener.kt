/*
 * A touch handler function object that takes any MotionEvent and ignores it.
 */
package app.html

import android.view.MotionEvent

object NoOpTouchListener: (MotionEvent) -> Unit {
    override fun invoke(event: MotionEvent) {
    }
}
