/*
 * Holds the login screen's mutable state and mode fields, which the small function objects in this
 * package read and change, and builds three request streams whose calls depend on state.loginType.
 * Every stream turns failures into values instead of errors. Results come back through
 * handleEvent, which may clear a use-case error or navigate to the main tabs, and onCleared
 * disposes subscriptions and turns session persistence off.
 */
package app.login

import android.os.Parcelable
import android.webkit.CookieManager
import domain.AccountApi as AccountUseCase
import usecases.LoginUseCase
import auth.Resource
import auth.ResultWrapper
import app.base.ToggleController
import com.ixnolor.android.core.platform.data.entities.generated.domain.BranchJson as Branch
import model.DomainInfo
import com.ixnolor.android.application.R
import helpers.AssignmentBottomSheet as BottomSheets
import app.deeplink.DeepLinker
import java.util.regex.Pattern
import util.ErrorReporter
import navigation.CacheManager
import navigation.NavigationRequest as Route
import screens.Screen
import app.config.AppConfig
import result.LoginResult.SsoToken as SsoInfo
import app.profile.SyncTask
import users.UserAccount

class LoginViewModel constructor(
    crashLog: ErrorReporter,
    val config: AppConfig,
    val router: CacheManager,
    val deepLinker: DeepLinker,
    val loginUseCase: LoginUseCase,
    val accountUseCase: AccountUseCase
) : ToggleController() {

    /**
     * Read by IsCredentialsOnly together with loginMode.
     */
    var pendingLoginMode: LoginMode? = null

    /**
     * Flipped to true by OneShotGuard on its first call, so that guard passes only once per view
     * model.
     */
    var initialized = false

    var ssoInfo: SsoInfo? = null
    var domainInfo: DomainInfo? = null

    init {
        crashLog.log("SCREEN: Login")
    }

    /**
     * Cleared by DomainInputResolver on its first call; while it is true, that resolver may prefer
     * the use case's domain over an empty or CUSTOM-type input.
     */
    var domainPending = true

    var firstRun: Boolean = true

    val initialLoginMode = if (config.isSsoEnabled())
        LoginMode.SsoEnabled else LoginMode.SsoDisabled

    var loginMode: LoginMode = initialLoginMode

    /** The mode shown before the current [loginMode]. */
    var previousMode: LoginMode? = null

    /** Set while a login request built from the form is pending. */
    var loginRequested = false

    val state = LoginState()

    /**
     * The domain argument is used for HARDCODED, CUSTOM and GROUPS; BRANDING ignores it and looks
     * up state.loginInfo.domain with the selected branch. onErrorReturn turns errors into
     * ErrorState items, so the stream completes instead of signalling an error.
     */
    val domainRequest = toggleBuilder { domain: String ->
        when (state.loginType) {
            LoginType.HARDCODED, LoginType.CUSTOM -> {
                loginUseCase.fetchDomainInfo(domain)
                        .map<Resource> { Resource.Success(it) }
                        .onErrorReturn { Resource.ErrorState(ResultWrapper.ApiError(it)) }
            }
            LoginType.BRANDING -> loginUseCase
                .lookupBranchDomain(state.loginInfo.domain, state.loginInfo.branch)
                .map<Resource> { Resource.Success(it) }
                .onErrorReturn { Resource.ErrorState(ResultWrapper.ApiError(it)) }
            LoginType.GROUPS -> loginUseCase.fetchDomainInfo(domain)
                .map<Resource> { Resource.Success(it) }
                .onErrorReturn { Resource.ErrorState(ResultWrapper.ApiError(it)) }
        }
    }

    /**
     * HARDCODED and CUSTOM send only username and password; BRANDING and GROUPS also send the
     * domain and a branch label, displayName first, then name, else null when no branch is set.
     */
    val loginRequest = toggleBuilder { loginInfo: LoginInfo ->

        val loginResult = when (state.loginType) {
            LoginType.HARDCODED, LoginType.CUSTOM -> {
                loginUseCase.signIn(loginInfo.username, loginInfo.password)
                        .map<Resource> { Resource.Success(it) }
            }
            LoginType.BRANDING, LoginType.GROUPS -> {
                // domain, branch, username and password
                loginUseCase.loginWithDomainAndCredentials(
                        loginInfo.domain,
                        loginInfo.branch?.displayName ?: loginInfo.branch?.name,
                        loginInfo.username,
                        loginInfo.password)
                        .map<Resource> { Resource.Success(it) }
            }
        }

        // Applied once to whichever branch was chosen, so both emit ErrorState on failure.
        loginResult.onErrorReturn { Resource.ErrorState(ResultWrapper.ApiError(it)) }
    }

    /**
     * Success and failure both carry the account, so the consumer knows which saved account the
     * result is for; the success value itself is discarded.
     */
    val userAccountRequest = toggleBuilder { userAccount: UserAccount ->
        loginUseCase.loginWithAccount(userAccount)
                .map<SyncTask> { SyncTask.AccountLogin(userAccount) }
                .onErrorReturn { SyncTask.AccountLoginFailed(userAccount, it) }
    }

    data class ForceSignOutNotification(val signOutReasonRes: Int)

    /** An error to show once, as a string resource. */
    data class ErrorMessage(val messageRes: Int)

    /**
     * Defaults are the HARDCODED type and empty domain and credentials; an empty forceSignOutError
     * makes ForceSignOutMapper yield no notification.
     */
    class LoginState(
            var loginInfo: LoginInfo = LoginInfo(),
            var branches: List<Branch> = emptyList(),
            var loginType: LoginType = LoginType.HARDCODED,
            var userAccount: UserAccount? = null,
            var ssoError: BottomSheets.SheetState? = null,
            var userAccounts: List<UserAccount> = emptyList(),
            var ssoResult: Parcelable? = null,
            var forceSignOutError: String = "")

    data class LoginInfo(
            var domain: String = "",
            var branch: Branch? = null,
            var username: String = "",
            var password: String = "")

    /**
     * Subscriptions are disposed first, then setPersistence switches session persistence off for
     * the non-HARDCODED types.
     */
    override fun onCleared() {
        disposables.dispose()
        setPersistence(false)
    }

    /**
     * Only HARDCODED and CUSTOM react: an error clears the use case's error, and a Success whose
     * value is usecases.Resource.Success or Accepted navigates to MAIN_TABS with DeleteFrom. Other
     * types, and Loading, Fallback and Idle, do nothing.
     */
    fun handleEvent(event: Resource) {

        when (event) {
            is Resource.ErrorState -> {
                val clearError = when (state.loginType) {
                    LoginType.HARDCODED, LoginType.CUSTOM -> true
                    LoginType.BRANDING, LoginType.GROUPS -> false
                }
                if (clearError) {
                    loginUseCase.clearError()
                }
            }
            is Resource.Success -> when (state.loginType) {
                LoginType.HARDCODED, LoginType.CUSTOM -> {
                    //move to app
                    if (event.value == usecases.Resource.Success || event.value is usecases.Resource.Accepted) router.navigate(
                            Route(Screen.MAIN_TABS, null, R.id.dashboard_container),
                            CacheManager.Mode.DeleteFrom
                    )
                }
                else -> Unit
            }
            Resource.Loading -> Unit
            is Resource.Fallback -> Unit
            Resource.Idle -> Unit
        }
    }

    /**
     * Only BRANDING, GROUPS and CUSTOM pass the flag to the use case; HARDCODED leaves persistence
     * unchanged.
     */
    fun setPersistence(enabled: Boolean) {
        when (state.loginType) {
            LoginType.BRANDING, LoginType.GROUPS, LoginType.CUSTOM -> {
                loginUseCase.persistSession(enabled)
            }
            else -> Unit
        }
    }

    /**
     * SsoOnly carries the login error to show; the other data subclasses carry the domain info,
     * which may be null.
     */
    sealed class LoginMode {
        object SsoEnabled : LoginMode()
        object SsoDisabled : LoginMode()
        data class SsoOnly(val loginError: ResultWrapper?) : LoginMode()
        data class SsoOnlyWithBranchSelection(val domainInfo: DomainInfo?) : LoginMode()
        data class CredentialsEntry(val domainInfo: DomainInfo?) : LoginMode()
    }

    companion object {

        // Reads the PHPSESSID value from the WebView cookies of the given url
        fun readSessionCookie(viewModel: LoginViewModel, ssoUrl: String): String? {

            // Returns null when cookie sessions are disabled or the URL has no cookies, an empty
            // string when cookies exist but no PHPSESSID matches, and the token otherwise.
            if (!viewModel.config.isCookieSessionDisabled()) {
                val cookieManager = CookieManager.getInstance()
                val cookies = cookieManager.getCookie(ssoUrl)
                if (cookies != null) {
                    // The leading .* is greedy, so the last PHPSESSID wins, and the group stops at
                    // the first non-word character: "a=1; PHPSESSID=ab12; b=2" captures "ab12",
                    // while "PHPSESSID=;" yields "".
                    val p = Pattern.compile("^.*PHPSESSID=([\\w\\d]*).*$")
                    val m = p.matcher(cookies)
                    if (m.find() && m.groupCount() > 0 && m.group(1) != null) {
                        val token = m.group(1)
                        if (token != null) {
                            return token
                        }
                    }
                    return ""
                }
            }

            return null
        }
    }
}
