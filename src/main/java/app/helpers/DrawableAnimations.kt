package app.helpers

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

/**
 * Starts the drawable's animation when it is animatable, e.g. an animated vector.
 */
fun Drawable.startAnimation() {
    (this as? Animatable)?.start()
}

/**
 * Stops the drawable's animation when it is animatable.
 */
fun Drawable.stopAnimation() {
    (this as? Animatable)?.stop()
}
