/*
 * Toggles the held ExpandableHtmlView through ExpandableHtmlView::toggle; once the weakly held
 * view is collected, invoking does nothing.
 */
package app.question.view

import com.ixnolor.android.core.application.ui.questions.ExpandableHtmlView
import java.lang.ref.WeakReference

class ToggleExpandableHtmlAction(
    private val viewRef: WeakReference<ExpandableHtmlView>
) : () -> Unit {
    override fun invoke() {
        viewRef
            .get()
            ?.apply(
                ExpandableHtmlView::toggle
            )
    }
}
