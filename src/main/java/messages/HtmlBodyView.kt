package messages

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

/** Shows a message's HTML body as formatted text. */
class HtmlBodyView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun setHtml(html: String) {
        text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
}
