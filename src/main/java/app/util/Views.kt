package app.util

import android.view.View
import views.ViewUtils

/** Shows this view, or hides it as GONE ([gone]) or INVISIBLE. */
fun View.setVisible(visible: Boolean, gone: Boolean) = ViewUtils.setVisible(this, visible, gone)
