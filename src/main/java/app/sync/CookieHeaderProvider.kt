package app.sync

import unit.ContentFetcher
import repository.UsersRepository
import bn.i1
import bn.v1
import bq.p1
import dk.NetworkParameters
import hq.f0_2
import hq.z_2
import ji.Box
import java.util.Locale
import java.util.TreeMap
import ok.Schedulers
import app.playback.SwitchFunction
import app.playback.SwitchSubscriber

class CookieHeaderProvider(
    val usersRepository: UsersRepository,
    val networkParameters: NetworkParameters,
    val schedulers: Schedulers
) : ContentFetcher {

    var cookieHeader = ""
    var attempt = 0
    val clientLazy: Lazy<z_2> = lazy {
        val builder = z_2.a_2()
        builder.h = false
        z_2(builder)
    }
    val maxRetries = 4

    override fun fetchContent(url: String): rl.j_2<Box<String>> {
        // Each fetch starts from zero attempts and no cookies, so state left by an earlier URL is
        // not reused.
        attempt = 0
        cookieHeader = ""
        return fetchWithRetry(url)
    }

    fun fetchWithRetry(url: String): rl.j_2<Box<String>> =
        cm.d_2<String>(SwitchSubscriber(url, 9)).l(SwitchFunction(this, 10), false, Int.MAX_VALUE)

    // Joins the name=value part of every Set-Cookie header into a single cookie string.
    fun buildCookieHeader(response: f0_2): String {
        val headers = response.p
        // Header names are lowercased and the map ignores case, so the "set-cookie" lookup matches
        // the header in any casing.
        val headerMap = TreeMap<String, MutableList<String>>(String.CASE_INSENSITIVE_ORDER)
        for (i in 0 until headers.size) {
            val key = headers.e(i).lowercase(Locale.US)
            headerMap.getOrPut(key) { mutableListOf() }.add(headers.h(i))
        }

        var cookies = ""
        val setCookies = headerMap["set-cookie"]?.v1() ?: mutableListOf()
        for (sc in setCookies.i1()) {
            cookies += sc?.let { sc ->
                val matcher = "^(.+?);".toPattern().matcher(sc)
                if (matcher.find() && matcher.groupCount() > 0) {
                    matcher.group(1)
                } else ""
            } ?: ""
            cookies += "; "
        }
        return cookies.p1("; ")
    }

    class CookieFetchException : Exception()
}
