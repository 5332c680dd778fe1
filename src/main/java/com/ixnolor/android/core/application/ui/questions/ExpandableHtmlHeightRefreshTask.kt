/*
 * Runs as a callback that, if the referenced view is still reachable, refreshes it and then
 * invokes its height-change callback.
 */
package com.ixnolor.android.core.application.ui.questions

import java.lang.ref.WeakReference

class ExpandableHtmlHeightRefreshTask(
    private val viewRef: WeakReference<ExpandableHtmlView>
) : () -> Unit {
    override fun invoke() {
        viewRef.get()?.refresh()
        viewRef.get()?.onHeightChanged?.invoke()
    }
}
