package app.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.webkit.WebView
import android.view.ViewGroup

/** A picture of [view] as it is drawn now (1 x 1 px before it is laid out). */
fun captureViewBitmap(view: View): Bitmap =
    Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

/** Stops [webView] loading and takes it out of its parent, ignoring failures. */
fun closeQuietly(webView: WebView?) {
    runCatching {
        webView?.stopLoading()
        (webView?.parent as? ViewGroup)?.removeView(webView)
    }
}
