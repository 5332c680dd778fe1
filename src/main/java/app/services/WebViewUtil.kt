package app.services

import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.helpers.detachFromParent

/** Loads HTML into the app's web views, reports how loading ended, and moves and frees them. */
class WebViewUtil {

    /** onFinish runs when a page has loaded; onError with the error's description when the page failed. */
    fun loadWithCallbacks(webView: WebView, onFinish: () -> Unit, onError: (String) -> Unit) {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) = onFinish()

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) onError(error.description.toString())
            }
        }
    }

    /** Sets the web view up for [options]: JavaScript on, [onFinish] when a page has loaded, [onError] when it failed. */
    fun configure(webView: WebView, options: WebViewOptions, onFinish: () -> Unit, onError: (WebViewError<String>) -> Unit) {
        webView.settings.javaScriptEnabled = true
        webView.fitsSystemWindows = !options.surfaceEdgeToEdge
        loadWithCallbacks(webView, onFinish) { onError(WebViewError(it)) }
    }

    fun loadHtml(webView: WebView, html: String) {
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

    /** Moves webView into container, filling it. */
    fun attach(webView: WebView, container: ViewGroup) {
        webView.detachFromParent()
        container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun release(webView: WebView) {
        webView.detachFromParent()
        webView.destroy()
    }
}
