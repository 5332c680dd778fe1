package app.services

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.helpers.detachFromParent
import app.ui.WebViewConfig

/** Loads HTML into the app's web views, reports how loading ended, and moves and frees them. */
class WebViewUtil {

    /** onFinish runs when a page has loaded; onError with the error's description when the page failed. */
    fun loadWithCallbacks(webView: WebView, onFinish: () -> Unit, onError: (String) -> Unit) {
        webView.webViewClient = object : WebViewClient() {
            private var mainFrameFailed = false

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                mainFrameFailed = false
            }

            override fun onPageFinished(view: WebView, url: String?) {
                if (!mainFrameFailed) onFinish()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) {
                    mainFrameFailed = true
                    onError(error.description.toString())
                }
            }
        }
    }

    /** Sets the web view up as [configure] with the default config, drawn edge to edge as [options] say. */
    fun configure(webView: WebView, options: WebViewOptions, onFinish: () -> Unit, onError: (WebViewError) -> Unit) {
        webView.fitsSystemWindows = !options.surfaceEdgeToEdge
        configure(webView, WebViewConfig(), onFinish, onError)
    }

    fun loadHtml(webView: WebView, html: String) {
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

    /** Turns on scripts, hands downloads to the system when config allows, and reports loading as loadWithCallbacks. */
    fun configure(webView: WebView, config: WebViewConfig, onPageLoaded: () -> Unit, onError: (WebViewError) -> Unit) {
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(config.supportZoom)
        webView.settings.domStorageEnabled = config.domStorageEnabled
        webView.settings.loadWithOverviewMode = config.loadWithOverviewMode
        if (config.downloadEnabled) webView.setDownloadListener { url, _, _, _, _ ->
            webView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        loadWithCallbacks(webView, onPageLoaded) { onError(WebViewError(it)) }
    }

    /** Moves webView into container, with params or filling it. */
    fun attach(webView: WebView, container: ViewGroup, params: ViewGroup.LayoutParams? = null) {
        webView.detachFromParent()
        container.addView(webView, params ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun detach(webView: WebView) = webView.detachFromParent()

    fun release(webView: WebView) {
        webView.detachFromParent()
        webView.destroy()
    }
}

class WebViewError(val description: String)
