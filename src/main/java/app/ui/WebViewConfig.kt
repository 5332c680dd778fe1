package app.ui

import android.webkit.WebView

/** Settings a web view gets from WebViewUtil.configure; downloadEnabled hands downloads to the system. */
data class WebViewConfig(
    val downloadEnabled: Boolean = false,
    val supportZoom: Boolean = true,
    val domStorageEnabled: Boolean = false,
    val loadWithOverviewMode: Boolean = false
)

/** Loads html as a UTF-8 text/html page. */
fun WebView.loadData(html: String) = loadData(html, "text/html", "UTF-8")
