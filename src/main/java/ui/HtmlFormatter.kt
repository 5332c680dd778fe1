package ui

import app.util2.AppUtils

/** Turns a message body into HTML: its line breaks become <br>. */
class HtmlFormatter {
    fun toHtml(text: String?): String = AppUtils.convertNewlinesToHtml(text ?: "")
}
