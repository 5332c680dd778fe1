package app.html

import android.content.Context
import ok.HtmlConfig

/**
 * Renders HTML for the screens with the app's [context] and the registered [config]; built by
 * app.di.ServiceFactory.
 */
class HtmlRenderer(val context: Context, val config: HtmlConfig)
