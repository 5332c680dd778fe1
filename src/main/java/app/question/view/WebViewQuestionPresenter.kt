/*
 * Keeps a WebView in its State and, on clear, hands it back to webViewUtil for release.
 */
package app.question.view

import android.webkit.WebView
import app.base.ToggleController
import app.services.WebViewUtil

class WebViewQuestionPresenter(
    private val webViewUtil: WebViewUtil
)
: ToggleController() {
    data class State(
        var webView: WebView? = null,
        var hasPopulatedWebView: Boolean = false
    )

    private val state = State()

    /**
     * Subscriptions are disposed even when no WebView is held; nulling the field after release
     * keeps a second clear from releasing it again.
     */
    override fun clear() {
        disposables.dispose()

        state
            .webView
            ?: return

        webViewUtil.release(state.webView!!)
        state.webView = null
    }
}
