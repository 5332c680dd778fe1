/*
 * Replaces LinkMovementMethod's link handling with its own tap test and opens links through a
 * UrlOpener, by default the WebView opener. findClickableSpan maps a touch to a character offset
 * and returns the first ClickableSpan at that offset. onTouchEvent uses it to record a down event
 * on a span and to open that span's URL on the matching up event. Touches away from any span go to
 * the base class.
 */
package app.ui

import android.text.Spannable
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

class LinkClickMovementMethod(
    private val linkHandler: UrlOpener = UrlOpener.WebViewUrlOpener
) : LinkMovementMethod() {

    companion object {
        fun findClickableSpan(
            view: TextView,
            spannable: Spannable,
            event: MotionEvent
        ): ClickableSpan? {
            val loc = IntArray(2)
            view.getLocationOnScreen(loc)
            val screenX = loc[0]
            val screenY = loc[1]

            // Raw coordinates are measured from the screen. Subtracting the view's screen position
            // and total padding, then adding its scroll, gives coordinates inside the text layout.
            val x = event.rawX - screenX - view.totalPaddingLeft + view.scrollX
            val y = event.rawY - screenY - view.totalPaddingTop + view.scrollY

            val layout = view.layout
            val line = layout.getLineForVertical(y.toInt())
            val left = layout.getLineLeft(line)
            val right = left + layout.getLineWidth(line)
            val top = layout.getLineTop(line).toFloat()
            val bottom = layout.getLineBottom(line).toFloat()

            // The point must fall inside the line's drawn width, so a tap in the empty space past
            // the end of a short line does not hit a span at the last offset.
            return if (left <= x && x <= right && top <= y && y <= bottom) {
                val offset = layout.getOffsetForHorizontal(line, x)
                val clickableSpans = spannable
                    .getSpans(offset, offset, ClickableSpan::class.java)
                // When spans overlap, the first one returned is used.
                clickableSpans.firstOrNull()
            } else null
        }
    }

    /**
     * Set on ACTION_DOWN and cleared on up or cancel. It is one value per instance, shared by
     * every TextView that uses this instance.
     */
    private var activeSpan: ClickableSpan? = null

    /**
     * Handle touch events originating from a ClickableSpan.
     */
    override fun onTouchEvent(
        widget: TextView,
        buffer: Spannable,
        event: MotionEvent
    ): Boolean {

        val link: ClickableSpan = findClickableSpan(widget, buffer, event) ?: return super.onTouchEvent(widget, buffer, event)


        // A click only happens if the pointer is on the same clickable span at both
        //  the '[MotionEvent.ACTION_DOWN]' and the '[MotionEvent.ACTION_UP]' event.
        //
        // Only a single span is active at once.
        val isValidClickAction = activeSpan != null
        // The flag is read before the action is handled. On ACTION_UP it is true only if a down on
        // a span was recorded earlier.
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activeSpan = link
                true
            }
            MotionEvent.ACTION_UP -> {
                if (isValidClickAction && link == activeSpan) {
                    val text = widget.text
                    val stringValue = SpannedString.valueOf(text)
                    // A URLSpan supplies its own URL. Any other ClickableSpan opens the text it
                    // covers, so a span over the words "help page" passes "help page".
                    val url = if (link is URLSpan) link.url else stringValue
                        .subSequence(
                            stringValue.getSpanStart(link),
                            stringValue.getSpanEnd(link)
                        ).toString()

                    linkHandler.open(url)
                }
                // Cleared whether or not a link opened, so the next gesture starts fresh.
                activeSpan = null
                isValidClickAction
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves over a span are consumed while a span is active and return false
                // otherwise.
                isValidClickAction
            }
            MotionEvent.ACTION_CANCEL -> {
                activeSpan = null
                super.onTouchEvent(widget, buffer, event)
            }
            else -> super.onTouchEvent(widget, buffer, event)
        }
    }
}
