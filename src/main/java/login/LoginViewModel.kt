package login

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import accounts.AccountStore
import app.config.AppConfig
import com.ixnolor.android.application.R
import com.ixnolor.android.core.platform.util.EventBus
import helpers.AssignmentBottomSheet
import android.webkit.CookieManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.regex.Pattern
import usecases.LoginError
import io.reactivex.rxjava3.subjects.PublishSubject
import model.DomainInfo
import navigation.CacheManager
import navigation.NavigationRequest
import com.ixnolor.android.core.platform.data.entities.generated.domain.BranchJson
import result.LoginResult
import screens.Screen as ScreenKey
import types.LoginType
import unit.UserSession
import usecases.LoginUseCase
import users.UserAccount
import util.ErrorReporter

/**
 * The login screen's view model: the domain, login and saved-account requests, the screen state,
 * and the move to the main tabs once signed in.
 */
class LoginViewModel(
    val appConfig: AppConfig,
    val router: CacheManager,
    val loginUseCase: LoginUseCase,
    val accountStore: AccountStore,
    val events: EventBus,
    crashLog: ErrorReporter,
) : ViewModel() {

    init {
        crashLog.log("SCREEN: Login")
    }

    val state = State()

    /** The forced sign-out to show once, set from the screen's arguments. */
    var pendingSignOut: LoginResult? = null

    /**
     * A domain already known when the screen opens (the one single sign-on was last opened for),
     * offered for single sign-on again.
     */
    var pendingDomain: DomainInfo? = null

    var viewBound = false

    private val disposables = CompositeDisposable()

    /** The domain name store: the use case tells the current domain's name. */
    val domainStore: LoginUseCase get() = loginUseCase

    val domainSubmission = RequestTracker<String>(state) { domain ->
        state.loginInfo.domain = domain
        loginUseCase.switchDomain(domain).map { LoginResult.of(it) }
    }

    val loginSubmission = RequestTracker<LoginInfo>(state) { info ->
        val branch = info.branch
        loginUseCase.loginWithDomainAndCredentials(info.domain, branch?.displayName ?: branch?.name, info.username, info.password, branch?.name)
            .map { LoginResult.of(it.resource, state.domain) }
    }

    val accountSelection = RequestTracker<UserAccount>(state) { account ->
        val token = account.token
        val login = if (account.password.isNullOrEmpty() && !token.isNullOrEmpty()) {
            loginUseCase.loginWithTokenAndDomain(account.fullDomainUrl, account.platformApi, token + UserSession.TOKEN_SEPARATOR + account.username, account.accessToken)
        } else {
            loginUseCase.loginWithDomainAndCredentials(account.fullDomainUrl, account.platformApi, account.username, account.password.orEmpty())
        }
        login.map { LoginResult.of(it.resource) }
    }

    fun setBound(bound: Boolean) {
        viewBound = bound
    }

    /** The accounts saved on this device. */
    fun loadAccounts(): Observable<List<UserAccount>> = accountStore.getAll()

    fun deleteAccount(account: UserAccount) {
        accountStore.remove(account)
    }

    /** Signs in with a single sign-on token ("<token>/username/<name>") on the domain shown. */
    fun loginWithSsoToken(tokenAndUsername: String, sessionCookie: String?): Observable<LoginResult> =
        loginUseCase.loginWithTokenAndDomain(state.loginInfo.domain, null, tokenAndUsername, sessionCookie)
            .map { LoginResult.of(it.resource, state.domain) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { LoginResult.Failure(LoginError.Network(it)) }

    /** The outcomes of the single sign-on web view: a token to sign in with, or an error. */
    val ssoResults: PublishSubject<LoginResult> = PublishSubject.create()

    /** Opens the identity provider's sign-in page of the domain in the SSO web view. */
    fun openSso(info: DomainInfo) {
        val url = info.ssoUrl ?: return
        pendingDomain = info
        router.navigate(NavigationRequest(ScreenKey.SSO_WEBVIEW, SsoWebViewFragment.Request(url, ::readSessionCookie, ::onSsoResult)))
    }

    /**
     * The SSO web view's outcome: a token signs in on the domain shown and moves on to the main
     * tabs; an error goes back to the login screen, which shows it once.
     */
    fun onSsoResult(result: LoginResult) {
        ssoResults.onNext(result)
        val login = if (result is LoginResult.SsoToken) loginWithSsoToken(result.tokenAndUsername, result.sessionCookie) else Observable.just(result)
        disposables.add(login.subscribe { outcome ->
            if (outcome == LoginResult.SignedIn) {
                finishLogin(outcome)
            } else {
                pendingSignOut = outcome
                router.back()
            }
        })
    }

    /** The PHPSESSID value among the web view's cookies of url; "" without one, null when cookies are off or none are set. */
    fun readSessionCookie(url: String): String? {
        val cookies = CookieManager.getInstance().getCookie(url) ?: return null
        val matcher = Pattern.compile("^.*PHPSESSID=([\\w\\d]*).*$").matcher(cookies)
        return if (matcher.find()) matcher.group(1) ?: "" else ""
    }

    override fun onCleared() {
        disposables.dispose()
    }

    /** Opens the main tabs in place of the login screen once signed in. */
    fun finishLogin(result: LoginResult) {
        if (result == LoginResult.SignedIn) {
            router.navigate(NavigationRequest(ScreenKey.MAIN_TABS, null, R.id.dashboard_container), CacheManager.Mode.DeleteFrom)
        }
    }

    /** What the login screen shows. */
    sealed class Screen {
        object Initial : Screen()
        object Domain : Screen()
        data class Credentials(val domain: DomainInfo) : Screen()
    }

    class State {
        var loginType: LoginType = LoginType.LEGACY_LOGIN
        var activeRequest: Any? = null
        var branches: List<BranchJson> = emptyList()
        var loginInfo = LoginInfo()
        var domain: DomainInfo? = null
        var screen: Screen = Screen.Initial
        var initialStateLoaded = false
        var sheetState: AssignmentBottomSheet.SheetState? = null
        var sheetSavedState: Parcelable? = null
        var accounts: List<UserAccount> = emptyList()
    }

    data class LoginInfo(
        var domain: String = "",
        var branch: BranchJson? = null,
        var username: String = "",
        var password: String = "",
    )
}
