/*
 * Hosts a WebView in a bottom sheet: the view moves into a FrameLayout when the sheet asks for its
 * content, and the file loads only once the sheet is shown.
 */
package app.helpers

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import app.assignment.AssignmentBottomSheet

/** Sheet content previewing the learner's submitted file in [webView], at most [maxHeight] px high. */
class AnswerPreviewView(
    val webView: WebView? = null,
    private val uri: String? = null,
    ctx: Context? = null,
    private val maxHeight: Int = 0
) : AssignmentBottomSheet.SheetContent {
    private val container = ctx?.let { FrameLayout(it) }

    override fun getContentView() = container!!.also { box ->
        (webView?.parent as? ViewGroup)?.removeView(webView)
        box.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight))
    }

    override fun onSheetShow(sheet: AssignmentBottomSheet) {
        uri?.let { webView?.loadUrl(it) }
    }

    override fun onSheetHidden(sheet: AssignmentBottomSheet) {}
}
