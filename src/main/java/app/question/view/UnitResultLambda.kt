/*
 * Handles a WebViewError by doing nothing.
 */
package app.question.view

import app.services.WebViewError

object UnitResultLambda : (WebViewError) -> Unit {
    override fun invoke(it: WebViewError) {
        // Ignore
    }
}
