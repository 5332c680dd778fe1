package app.animation

import android.animation.ArgbEvaluator
import com.ixnolor.android.core.application.util.view.morphable.MorphableButton

/**
 * Animates a MorphableButton from one look to another; its listeners and evaluators read the
 * button and the colour evaluator from here.
 */
class MorphableButtonAnimator(val button: MorphableButton) {
    val evaluator = ArgbEvaluator()
}
