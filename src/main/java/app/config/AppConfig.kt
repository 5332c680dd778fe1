package app.config

import android.content.Context
import android.content.pm.ApplicationInfo
import com.ixnolor.android.application.R
import network.ReachabilityManager
import java.net.URL
import widgets.SettingsItem

/**
 * The app's build and runtime configuration, read from the installed application's info.
 */
class AppConfig(private val context: Context) {

    /**
     * True when the app was built debuggable (android:debuggable in the merged manifest).
     */
    fun isDebuggable(): Boolean {
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    val isDebug: Boolean
        get() = isDebuggable()

    /**
     * The base URL of the LMS REST API, ending in "/": the system property [BASE_URL_PROPERTY]
     * when set (tests and the launcher point it at a local server), else the string resource
     * rest_api_base_url. A domain's tenant address is `<domain>.<host of this URL>`.
     */
    fun restApiBaseUrl(): String {
        val url = System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.rest_api_base_url)
        return if (url.endsWith("/")) url else "$url/"
    }

    /** [path] resolved against [restApiBaseUrl] (an absolute address stays as it is); null when it is no address. */
    fun absoluteUrl(path: String): String? = runCatching { URL(URL(restApiBaseUrl()), path).toString() }.getOrNull()

    /** Whether the screen is a tablet's (bool resource isTablet). */
    val isTablet: Boolean
        get() = context.resources.getBoolean(R.bool.isTablet)

    /** The domain the build is tied to; empty when the user types one. */
    fun defaultDomain(): String = context.getString(R.string.default_domain)

    /** True when the user may type the domain (no domain is built in). */
    fun isDomainEditable(): Boolean = defaultDomain().isEmpty()

    /** True in builds made for one customer under its own brand. */
    fun isWhiteLabel(): Boolean = context.resources.getBoolean(R.bool.white_label)

    /** Whether the profile hides the domain's portal address, as builds under a customer's own brand do. */
    fun isHidden(): Boolean = isWhiteLabel()

    /** The optional login features this build turns on. */
    fun features(): Features = Features(
        branchesEnabled = context.resources.getBoolean(R.bool.feature_branches),
        forgotPasswordEnabled = context.resources.getBoolean(R.bool.feature_forgot_password),
    )

    /** Optional login features. */
    class Features(val branchesEnabled: Boolean, val forgotPasswordEnabled: Boolean)

    companion object {
        const val BASE_URL_PROPERTY = "app.rest_api_base_url"
    }

    /** The settings the build configures for the profile screen. */
    fun config(): Config {
        val titles = context.resources.getStringArray(R.array.settings_button_titles)
        val urls = context.resources.getStringArray(R.array.settings_button_urls)
        return Config(titles.zip(urls) { title, url -> SettingsItem(title, url) })
    }

    /** Configured settings: the extra buttons of the profile's settings. */
    class Config(val settingsButtons: List<SettingsItem>)

    /** Whether the new quiz flow is on (bool resource new_quiz_enabled). */
    fun isNewQuizEnabled(): Boolean = context.resources.getBoolean(R.bool.new_quiz_enabled)

    /** Whether single sign-on is offered on the login screen (bool resource feature_sso). */
    fun isSsoEnabled(): Boolean = context.resources.getBoolean(R.bool.feature_sso)

    /** Whether the SSO session cookie is left unread (bool resource cookie_session_disabled). */
    fun isCookieSessionDisabled(): Boolean = context.resources.getBoolean(R.bool.cookie_session_disabled)

    /** Whether the device has a network connection. */
    fun isConnected(): Boolean = ReachabilityManager(context).isReachable()
}
