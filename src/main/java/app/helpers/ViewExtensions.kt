package app.helpers

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup

/**
 * Removes the view from its parent. Does nothing when the view has no parent or its parent is not
 * a ViewGroup.
 */
fun View.detachFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * Unwraps ContextWrapper layers until an Activity turns up; null when there is none.
 */
fun Context.getActivity(): Activity? {
    var current: Context? = this
    while (current != null) {
        if (current is Activity) return current
        current = (current as? ContextWrapper)?.baseContext
    }
    return null
}
