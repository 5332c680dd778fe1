package app.profile

import android.animation.ValueAnimator
import android.widget.TextView

/** Shows a counter's animated value in its text view. */
class ProfileAnimationListener(private val view: TextView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.text = animation.animatedValue.toString()
    }
}
