package app.assignment

import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.HtmlFormatter

/** Reads text sheets' HTML into their text views. */
class AssignmentViewModel(private val htmlFormatter: HtmlFormatter) {

    /**
     * Formats [html] off the main thread and shows it in [textView], then calls [onLoaded]; while it
     * loads, the view keeps its placeholder when [placeholderVisible].
     */
    fun bindText(html: String, textView: TextView, placeholderVisible: Boolean, scope: LifecycleCoroutineScope, onLoaded: () -> Unit) {
        if (!placeholderVisible) textView.text = ""
        scope.launch {
            val text = withContext(Dispatchers.Default) { HtmlCompat.fromHtml(htmlFormatter.toHtml(html), HtmlCompat.FROM_HTML_MODE_LEGACY) }
            textView.text = text
            onLoaded()
        }
    }
}
