package app.playback

import api.SessionApi
import app.network.AuthErrorType
import app.sync.CookieHeaderProvider
import app.sync.DefaultContentAndProgressSynchronizer
import common.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import okhttp3.Request
import retrofit2.HttpException

/**
 * Loading the signed-in user failed: a session the server no longer knows (401) is signed out; a
 * client the server finds too old (426) stops the periodic work and CLIENT_TOO_OLD goes out;
 * anything else is logged.
 */
class SwitchFunction(private val owner: Any, private val kind: Int) : Consumer<Throwable>,
    Function<String, ObservableSource<Box<String>>> {

    /**
     * Kind 10 ([owner] the cookie provider): requests the URL (without the session token and
     * without following redirects) and answers the cookie header its Set-Cookie headers give,
     * which the provider keeps too. A failed request is tried again until the provider's
     * maxRetries attempts are used up, then fails with CookieFetchException.
     */
    override fun apply(url: String): ObservableSource<Box<String>> {
        val provider = owner as CookieHeaderProvider
        return Observable.fromCallable {
            val request = Request.Builder().tag(Any::class.java, SessionApi.SKIP_REQUEST_AUTH).url(url).build()
            provider.clientLazy.value.newCall(request).execute().use { response ->
                provider.cookieHeader = provider.buildCookieHeader(response)
                Box(provider.cookieHeader)
            }
        }.subscribeOn(provider.schedulers.network()).onErrorResumeNext { error ->
            provider.attempt++
            if (provider.attempt < provider.maxRetries) provider.fetchWithRetry(url)
            else Observable.error(CookieHeaderProvider.CookieFetchException().apply { initCause(error) })
        }
    }

    override fun accept(error: Throwable) {
        val synchronizer = owner as DefaultContentAndProgressSynchronizer
        when ((error as? HttpException)?.code()) {
            401 -> synchronizer.userSession.refresh(errorType = AuthErrorType.SignedOutByServer)
            426 -> {
                synchronizer.clientTooOld = true
                synchronizer.eventBus.broadcast("com.epignosishq.action.CLIENT_TOO_OLD", null)
            }
            else -> synchronizer.log.error(error, "Loading the signed-in user failed")
        }
    }
}
