/*
 * Checks the terms screen that a user without accepted terms gets at sign-in: a failed load can be
 * retried before accepting, and rejecting signs the user out. TermsFragment is found by
 * TermsListener.TAG, and the HTML handed to its web view shows when the terms are up.
 */
package app.terms

import accounts.UserCredentials
import android.webkit.WebView
import app.AppUiTest
import com.ixnolor.android.application.R
import app.courses.units.AuthService
import app.ui.ErrorStateView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import usecases.LoginUseCase
import usecases.SessionUseCase

/**
 * The terms of service, shown when carol (who has not accepted them) signs in: the session's
 * TERMS event brings them up.
 */
@RunWith(RobolectricTestRunner::class)
class TermsScreenTest : AppUiTest() {

    private fun signInAsCarol() {
        startApp()
        // Signs in through AuthService directly, and blockingLast waits until the login stream
        // ends.
        GlobalContext.get().get<AuthService>().loginWithDomainAndCredentials("acme", null, "carol", "carol123").blockingLast()
    }

    private fun terms() = activity.supportFragmentManager.findFragmentByTag(TermsListener.TAG) as TermsFragment?

    private fun waitForTermsHtml() = waitUntil("the terms in the web view") {
        // Robolectric's WebView renders nothing. So once HTML containing the terms has been handed
        // to it, the page-load client callbacks are fired by hand in the following also block.
        val webView: WebView? = terms()?.viewModel?.state?.webView
        webView != null && shadowOf(webView).lastLoadDataWithBaseURL?.data?.contains("Terms of use") == true
    }.also { shadowOf(terms()!!.viewModel.state.webView).performSuccessfulPageLoadClientCallbacks() }

    @Test
    fun aFailedLoadIsRetriedAndAcceptDismissesTheTerms() {
        val credentials = GlobalContext.get().get<UserCredentials>()
        signInAsCarol()
        val token = credentials.token
        // An expired token makes the terms request fail. The error view is then found by walking
        // up from the retry text, and alpha 1 means it is fully shown.
        credentials.token = "expired"
        val retry = waitForText("Tap to retry")
        val error = generateSequence(retry.parent) { it.parent }.first { it is ErrorStateView } as ErrorStateView
        waitUntil("the load error") { error.alpha == 1f }

        // The real token is restored before the retry, so the second load can succeed.
        credentials.token = token
        retry.performClick()
        waitForTermsHtml()
        findText("Accept")!!.performClick()
        waitUntil("the terms to close") { terms() == null }
        assertEquals(true, GlobalContext.get().get<LoginUseCase>().currentUser.blockingLast().accepted())
    }

    @Test
    fun rejectSignsOut() {
        startApp()
        signIn("acme", "carol", "carol123")
        waitForTermsHtml()
        findText("Reject")!!.performClick()
        waitUntil("the terms to close") { terms() == null }
        assertEquals(false, GlobalContext.get().get<SessionUseCase>().isLoggedIn())
        waitUntil("the login screen") { activity.findViewById<android.view.View>(R.id.edit_domain)?.isShown == true }
    }
}
