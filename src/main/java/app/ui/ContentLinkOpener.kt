package app.ui

import android.content.Context
import app.support.CommonUtils

/** Opens the links of unit content: the app's deep links as intents, the rest by their scheme (web pages in the app). */
class ContentLinkOpener(context: Context) : UrlOpener() {
    private val schemes = SchemeUrlOpener(context)
    private val intents = IntentUriOpener(context)

    override fun open(url: String): Boolean = CommonUtils.handleDeepLink(intents, url) || schemes.open(url)
}
