/*
 * Collapses the held ExpandableHtmlView when invoked; the weak reference means nothing happens
 * once the view is gone.
 */
package app.question.view

import com.ixnolor.android.core.application.ui.questions.ExpandableHtmlView
import java.lang.ref.WeakReference

class CollapseExpandableHtmlAction(
    private val viewRef: WeakReference<ExpandableHtmlView>
) : () -> Unit {
    override fun invoke() {
        viewRef
            .get()
            ?.collapse()
    }
}
