/*
 * Holds the terms screen's shared state and two toggle-driven loaders: one fetches the terms
 * response and one fetches user settings after acceptance. The WebView is created once here and
 * released on clear.
 */
package app.terms

import android.app.Application
import android.webkit.WebView
import io.reactivex.rxjava3.core.Observable
import app.services.WebViewUtil
import terms.TermsDetails
import terms.TermsResponse
import app.base.ToggleController
import usecases.LoginUseCase

class TermsViewModel constructor(private val webViewUtil: WebViewUtil, application: Application, val loginUseCase: LoginUseCase): ToggleController() {
    /**
     * Built from the application context so it can outlive individual fragment views.
     */
    val state = State(webView = WebView(application))
    val termsLoader = toggleBuilder<Unit, TermsResponse> {
        val tos = state.termsResponse
        // A cached response with HTML is replayed directly; otherwise it comes from the current
        // user stream.
        val dataSource = if (tos != null && !tos.html().isNullOrEmpty()) {
            Observable.just(tos)
        } else {
            loginUseCase.currentUser
        }
        dataSource
    }

    val refreshLoader = toggleBuilder<Unit, TermsDetails> {
        loginUseCase.userSettings
    }

    override fun clear() {
        disposables.dispose()
        // Releasing and nulling the WebView makes the fragment skip reattaching it afterwards.
        state.webView?.let { webView ->
            webViewUtil.release(webView)
            state.webView = null
        }
    }

    data class State(
        var onDismiss: (() -> Unit)? = null,
        var webView: WebView? = null,
        var termsResponse: TermsResponse? = null,
        var isFirstAppearance: Boolean = true,
    )
}
