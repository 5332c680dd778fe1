package com.ixnolor.android.core.application.util.view

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import app.ui.VisibilityPreDrawListener

/**
 * Removes the pre-draw listener from the view, and itself from the owner,
 * once the owner's lifecycle is destroyed.
 */
class KeyboardVisibilityObserver(
    private val view: View,
    private val preDrawListener: VisibilityPreDrawListener,
    private val owner: LifecycleOwner,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event.targetState) {
            // Errors from removal, such as a view tree observer that is no longer alive, are
            // swallowed so teardown continues.
            Lifecycle.State.DESTROYED -> runCatching {
                view.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
                owner.lifecycle.removeObserver(this)
            }
            else -> Unit
        }
    }
}
