/*
 * Runs as a callback that refreshes the referenced view only if it is still reachable.
 */
package com.ixnolor.android.core.application.ui.questions

import java.lang.ref.WeakReference

class ExpandableHtmlRefreshTask(
    private val viewRef: WeakReference<ExpandableHtmlView>
) : () -> Unit {
    override fun invoke() {
        viewRef.get()?.refresh()
    }
}
