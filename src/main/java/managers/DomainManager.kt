package managers

import android.content.Context
import android.net.Uri
import api.SessionApi
import app.config.AppConfig
import app.util2.AppUtils
import com.ixnolor.android.core.platform.data.entities.generated.user.PasswordResetRequestJson
import com.ixnolor.android.core.platform.data.entities.generated.user.responses.PasswordResetResponseJson
import io.reactivex.rxjava3.core.Observable

/**
 * The domain (tenant) the app talks to. A domain is entered as its name ("acme") or its address
 * ("acme.<base host>"); its address is `<name>.<host of AppConfig.restApiBaseUrl>`. [domainUrl]
 * and [domainName] are kept in shared preferences, so they outlive the process.
 */
class DomainManager(context: Context, private val config: AppConfig, private val api: SessionApi) {

    private val prefs = context.getSharedPreferences("domain", Context.MODE_PRIVATE)

    /** The address of the chosen domain, "" when none is chosen. */
    var domainUrl: String
        get() = prefs.getString(KEY_URL, "") ?: ""
        set(value) = prefs.edit().putString(KEY_URL, value).apply()

    /** The chosen domain's (or branch's) name as shown to the user, "" when none is chosen. */
    var domainName: String
        get() = prefs.getString(KEY_NAME, "") ?: ""
        set(value) = prefs.edit().putString(KEY_NAME, value).apply()

    /** The address of the domain the app is on now. */
    val currentDomain: String
        get() = domainUrl

    /** The name the server knows the chosen domain by ("acme" for "acme.example.com"). */
    val tenantName: String
        get() = nameOf(domainUrl)

    private val baseHost: String
        get() = Uri.parse(config.restApiBaseUrl()).host ?: ""

    /** Forgets the chosen domain. */
    fun clear() {
        prefs.edit().remove(KEY_URL).remove(KEY_NAME).apply()
    }

    /** Looks [domain] up and, when the server knows it, makes it the chosen domain. */
    fun resolveDomain(domain: String): Observable<DomainResult> {
        val host = AppUtils.extractHost(baseHost, domain)
        return fetchDomainInfo(domain).doOnNext { result ->
            if (result is DomainResult.Found) {
                domainUrl = if (AppUtils.matchesBaseUrl(baseHost, host)) host else "${nameOf(host)}.$baseHost"
                domainName = result.info.title ?: result.info.name ?: nameOf(host)
            }
        }
    }

    /** Looks [site] (a domain's name or address) up without choosing it. */
    fun fetchDomainInfo(site: String): Observable<DomainResult> {
        val name = nameOf(AppUtils.extractHost(baseHost, site))
        if (name.isEmpty()) return Observable.just(DomainResult.Invalid)
        return api.fetchDomain(name, null)
            .map<DomainResult> { DomainResult.Found(it) }
            .onErrorReturn { DomainResult.Failed(it) }
    }

    /** Asks the chosen domain to send password reset instructions to [email]. */
    fun resetPassword(email: String): Observable<PasswordResetResponseJson> =
        api.resetPassword(PasswordResetRequestJson(tenantName, email))

    private fun nameOf(host: String): String = host.substringBefore('.').trim()

    private companion object {
        const val KEY_URL = "domain_url"
        const val KEY_NAME = "domain_name"
    }
}
