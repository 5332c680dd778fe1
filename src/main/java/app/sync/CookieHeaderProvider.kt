/*
 * Fetches content for a URL through a retrying stream, keeping an attempt counter and a cookie
 * string as per-fetch state. fetchContent resets both before handing the URL to fetchWithRetry.
 * buildCookieHeader turns a response's Set-Cookie headers into one cookie string.
 */
package app.sync

import unit.ContentFetcher
import repository.UsersRepository
import dk.NetworkParameters
import io.reactivex.rxjava3.core.Observable
import okhttp3.OkHttpClient
import okhttp3.Response
import common.Box
import java.util.Locale
import java.util.TreeMap
import schedulers.Schedulers
import app.playback.SwitchFunction
import app.playback.SwitchSubscriber

class CookieHeaderProvider(
    val usersRepository: UsersRepository,
    val networkParameters: NetworkParameters,
    val schedulers: Schedulers
) : ContentFetcher {

    var cookieHeader = ""
    var attempt = 0
    val clientLazy: Lazy<OkHttpClient> = lazy {
        val builder = OkHttpClient.Builder()
        // Redirects are not followed, so a redirect response and its Set-Cookie headers come back
        // to the caller.
        builder.followRedirects(false)
        builder.build()
    }
    val maxRetries = 4

    override fun fetchContent(url: String): Observable<Box<String>> {
        attempt = 0
        cookieHeader = ""
        return fetchWithRetry(url)
    }

    /**
     * flatMap places no limit on concurrent inner streams and does not delay errors.
     */
    fun fetchWithRetry(url: String): Observable<Box<String>> =
        Observable.create<String>(SwitchSubscriber(url, 9)).flatMap(SwitchFunction(this, 10), false, Int.MAX_VALUE)

    // Joins the name=value part of every Set-Cookie header into a single cookie string.
    fun buildCookieHeader(response: Response): String {
        val headers = response.headers
        val headerMap = TreeMap<String, MutableList<String>>(String.CASE_INSENSITIVE_ORDER)
        for (i in 0 until headers.size) {
            val key = headers.name(i).lowercase(Locale.US)
            headerMap.getOrPut(key) { mutableListOf() }.add(headers.value(i))
        }

        var cookies = ""
        val setCookies = headerMap["set-cookie"]?.toMutableList() ?: mutableListOf()
        // Values are joined in reverse order, each cut at its first ';'. E.g. "a=1; Path=/" then
        // "b=2; HttpOnly" give "b=2; a=1". A response with no Set-Cookie header gives an empty
        // string.
        for (sc in setCookies.reversed()) {
            cookies += sc?.let { sc ->
                val matcher = "^([^;]+)".toPattern().matcher(sc)
                if (matcher.find() && matcher.groupCount() > 0) {
                    matcher.group(1)
                } else ""
            } ?: ""
            cookies += "; "
        }
        return cookies.removeSuffix("; ")
    }

    class CookieFetchException : Exception()
}
