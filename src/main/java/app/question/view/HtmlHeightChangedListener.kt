/*
 * Handles a height change of the held ExpandableHtmlView by calling its refreshHeight and then its
 * onHeightChanged callback, if one is set.
 */
package app.question.view

import com.ixnolor.android.core.application.ui.questions.ExpandableHtmlView
import java.lang.ref.WeakReference

class HtmlHeightChangedListener(
    private val viewRef: WeakReference<ExpandableHtmlView>
) : (Int, Int, Int, Int) -> Unit {
    /**
     * The four values are ignored.
     */
    override fun invoke(p1: Int, p2: Int, p3: Int, p4: Int) {
        viewRef
            .get()
            ?.apply {
                refreshHeight()
            }
            ?.onHeightChanged
            ?.invoke()
    }
}
