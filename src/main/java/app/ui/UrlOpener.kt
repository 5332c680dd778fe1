/*
 * Opens a URL string in one of several ways behind an open() that reports success as a Boolean.
 * SchemeUrlOpener dispatches on the text before the first colon: http and https navigate to an
 * in-app web view when allowed, intent: URIs are parsed into an Intent, and anything else becomes
 * an ACTION_VIEW intent. Openers that use a context hold it weakly and return false once it is
 * gone. Parse and resolve failures are logged rather than thrown.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import screens.Screen as Destination
import destinations.UriArgs
import java.lang.ref.WeakReference
import java.net.URISyntaxException
import logging.Logger
import navigation.CacheManager
import navigation.NavigationRequest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

sealed class UrlOpener : KoinComponent {
    val logger: Logger by inject()

    abstract fun open(url: String): Boolean

    class ViewIntentUrlOpener(context: Context) :
        UrlOpener() {
        val contextRef = WeakReference(context)

        override fun open(url: String): Boolean {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // A missing context falls through to return false without trying to start
                // anything.
                contextRef.get()?.run { startActivity(intent); return true }
            } catch (ex: ActivityNotFoundException) {
                logger.error(ex, "Could not find intent for: $url")
            }
            return false
        }
    }

    class IntentUriOpener(context: Context) :
        UrlOpener() {
        val contextRef = WeakReference(context)

        override fun open(url: String): Boolean {
            try {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                // The browsable category is added and the component and selector are cleared, so
                // the intent resolves only to activities that accept browsable intents, not to a
                // component named in the URI.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val ctx = contextRef.get() ?: return false
                ctx.startActivity(intent)
                return true
            } catch (ex: URISyntaxException) {
                logger.error(ex, "Could not parse URI: $url")
            } catch (ex: ActivityNotFoundException) {
                logger.error(ex, "Could not find intent for: $url")
            }
            return false
        }
    }

    object WebViewUrlOpener :
        UrlOpener() {
        val analyticsLazy: CacheManager by inject()

        override fun open(url: String): Boolean {
            val manager = analyticsLazy
            // Any exception while parsing yields false, and nothing is navigated.
            val contentUri = try { Uri.parse(url) } catch (e: Throwable) { null } ?: return false
            manager.navigate(NavigationRequest(Destination.SELF_CONTAINED_WEBVIEW, UriArgs(
                contentUri)))
            return true
        }
    }

    class SchemeUrlOpener(
        context: Context,
        val allowWebView: Boolean = true
    ) : UrlOpener() {
        val contextRef = WeakReference(context)

        override fun open(url: String): Boolean {
            val ctx = contextRef.get() ?: return false
            return when (url.substringBefore(':')) {
                "http", "https" -> {
                    // With allowWebView false, http and https return false without trying any
                    // other opener.
                    if (allowWebView) WebViewUrlOpener.open(url) else false
                }
                "intent" -> IntentUriOpener(ctx).open(url)
                else -> ViewIntentUrlOpener(ctx).open(url)
            }
        }
    }
}
