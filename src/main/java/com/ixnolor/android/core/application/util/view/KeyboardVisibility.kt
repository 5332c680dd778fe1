package com.ixnolor.android.core.application.util.view

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.ui.VisibilityPreDrawListener

/** Tells [callback] whether the keyboard shows, each time that changes, while the view's lifecycle lasts. */
fun View.doWhenKeyboardVisibilityChanges(callback: (Boolean) -> Unit) {
    val listener = VisibilityPreDrawListener(this, callback)
    viewTreeObserver.addOnPreDrawListener(listener)
    findViewTreeLifecycleOwner()?.let { it.lifecycle.addObserver(KeyboardVisibilityObserver(this, listener, it)) }
}
