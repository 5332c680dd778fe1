package textutil

import androidx.core.text.HtmlCompat

/** The HTML's text, without its tags and without leading and trailing white space. */
fun String.trimHtml(): String = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim()
