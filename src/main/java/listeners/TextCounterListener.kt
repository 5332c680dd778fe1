package listeners

import android.animation.ValueAnimator
import android.widget.TextView

/**
 * Shows each animated value of a counting animator as the text view's text. kind names the
 * update; the one caller passes 1, the text counter.
 */
class TextCounterListener(private val textView: TextView, private val kind: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        textView.text = animation.animatedValue.toString()
    }
}
