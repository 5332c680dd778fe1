package views

import android.view.View

/** View visibility helpers. */
object ViewUtils {
    /** Shows view, or hides it as GONE (gone) or INVISIBLE. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean, gone: Boolean) {
        view.visibility = if (visible) View.VISIBLE else if (gone) View.GONE else View.INVISIBLE
    }
}
