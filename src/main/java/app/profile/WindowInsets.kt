/*
 * Makes a view's padding follow the system bars on every side but the bottom.
 */
package app.profile

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Pads [view] by the system bars' insets. */
fun applyWindowInsets(view: View) {
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // The bottom padding is kept, and the insets are returned so other views still get them.
        v.setPadding(bars.left, bars.top, bars.right, v.paddingBottom)
        insets
    }
}
