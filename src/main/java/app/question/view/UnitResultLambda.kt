package app.question.view

import app.web.WebViewError

/**
 * WebView errors are deliberately discarded.
 */
object UnitResultLambda : (WebViewError) -> Unit {
    override fun invoke(it: WebViewError) {
        // Ignore
    }
}
