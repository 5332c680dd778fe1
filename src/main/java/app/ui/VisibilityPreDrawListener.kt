/*
 * Reports soft-keyboard visibility changes by checking the IME insets before every draw. It calls
 * back only when the state differs from the last one seen.
 */
package app.ui

import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class VisibilityPreDrawListener(
    private val view: View,
    private val callback: (Boolean) -> Unit
) : ViewTreeObserver.OnPreDrawListener {

    /**
     * Starts false, so a keyboard that is already open on the first frame triggers one callback
     * with true.
     */
    private var wasVisible = false

    override fun onPreDraw(): Boolean {
        // Without root insets, for example before the view is attached, the check is skipped.
        // Returning true always lets the draw proceed.
        val rootWindowInsets = ViewCompat.getRootWindowInsets(view) ?: return true

        rootWindowInsets.isVisible(WindowInsetsCompat.Type.ime())
            .let { isVisible ->
                if (isVisible != wasVisible) {
                    callback.invoke(isVisible)
                }
                wasVisible = isVisible
            }

        return true
    }
}
