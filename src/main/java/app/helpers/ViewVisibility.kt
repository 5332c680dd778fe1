package app.helpers

import android.view.View

/** Shows (fading in) or hides the view; unless ignoreTag, a view whose tag already holds that state is left alone. */
fun View.animateVisibility(visible: Boolean, ignoreTag: Boolean = false) {
    if (!ignoreTag && tag == visible) return
    if (!ignoreTag) tag = visible
    UtilityHelpers.animateVisibility(this, visible, true)
}
