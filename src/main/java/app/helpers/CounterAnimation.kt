package app.helpers

import android.animation.ValueAnimator
import android.widget.TextView
import com.ixnolor.android.application.R

/**
 * Counts the text view up from 0 to target. With animate off the duration is 0 and the text
 * jumps straight to target.
 */
fun animateCounter(textView: TextView, target: Int, animate: Boolean) {
    ValueAnimator.ofInt(0, target).apply {
        duration = if (animate) {
            textView.resources.getInteger(R.integer.profile_admin_animation_duration).toLong()
        } else {
            0L
        }
        addUpdateListener { textView.text = it.animatedValue.toString() }
        start()
    }
}
