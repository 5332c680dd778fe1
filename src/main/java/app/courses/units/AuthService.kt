/*
 * Implements the login use case by combining domain switching on DomainManager, credential or
 * token sign-in through UnitRepository, and account and user lookups from the stores. Each
 * domain-changing method (switchDomain, reconnectDomain, loginToDomain) snapshots the current
 * domain URL, domain name and username in a SavedDomain before changing anything. The snapshot is
 * restored when resolution reports a Failure, errors, or is disposed before finishing. Each of
 * these methods then pushes DomainManager.currentDomain into _domain, which getDomainName exposes.
 * pendingDomain links a failed switchDomain to a later reconnectDomain, which keeps retrying with
 * it until a non-failure result clears it.
 */
package app.courses.units

import accounts.AccountStore
import accounts.UserCredentials
import app.network.AuthErrorType
import auth.ResetResult
import managers.DomainManager
import mappers.toResource
import mappers.toUserLookupResult
import portal.Branch
import com.ixnolor.android.core.platform.data.entities.generated.domain.BranchJson
import repository.ReportRepository
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import terms.TermsDetails
import terms.TermsResponse
import unit.PlaybackControl
import unit.UnitRepository
import unit.UserSession
import usecases.LoginError
import usecases.LoginUseCase
import usecases.Resource
import usecases.SessionResult
import usecases.UserLookupResult
import users.UserAccount
import util.ErrorReporter

class AuthService(
    @JvmField val userSession: UnitRepository,
    @JvmField val userCredentials: UserCredentials,
    @JvmField val domainManager: DomainManager,
    private val usersRepository: ReportRepository,
    private val userAccountStore: AccountStore,
    private val contentAndProgressSynchronizer: PlaybackControl,
    @JvmField val crashLog: ErrorReporter
) : LoginUseCase {

    /**
     * Domain that [reconnectDomain] connects to again.
     */
    var pendingDomain: String? = null

    /**
     * Built lazily with currentDomain as it was at first access; switchDomain, reconnectDomain and
     * loginToDomain send it each domain they leave chosen.
     */
    private val _domain by lazy {
        // A BehaviorSubject replays its latest value, so each subscriber to getDomainName first
        // gets the initial or most recently pushed domain, then every later change.
        BehaviorSubject.createDefault(domainManager.currentDomain)
    }

    override fun switchDomain(domain: String): Observable<Resource> {
        // The snapshot must be taken before clear, or restore would only see the cleared values.
        val backup = SavedDomain(domainManager, userCredentials)

        // Resolution starts from a cleared manager; the doOnError and doOnDispose hooks below put
        // the snapshot back if the request errors or is cancelled before it terminates.
        domainManager.clear()

        val checked = domainManager.resolveDomain(domain).map { it.toResource() }
            .doOnError(
                { backup.restore(domainManager, userCredentials) },
            )
            .doOnDispose { backup.restore(domainManager, userCredentials) }
        // Example: switchDomain("acme") resolving to a Failure restores the previous URL, name and
        // username, records "acme" as pendingDomain, and pushes the restored domain; on success
        // the new domain is pushed and pendingDomain is left as it was.
        return checked.map { result ->
            if (result is Resource.Failure) {
                backup.restore(domainManager, userCredentials)
                pendingDomain = domain
            }
            _domain.onNext(domainManager.currentDomain)
            result
        }
    }

    /**
     * Signs in on whatever domain is current, with no snapshot or domain change; the loginToDomain
     * paths pass true as the third argument where this passes false.
     */
    override fun signIn(username: String, password: String): Observable<Resource> {
        return userSession.fetchCourse(username, password, false)
    }

    override fun rejectTermsOfService() {
        userSession.refresh(errorType = AuthErrorType.TermsOfServiceRejected)
    }

    override fun fetchDomainInfo(site: String): Observable<Resource> {
        return domainManager.fetchDomainInfo(site).map { it.toResource() }
    }

    /**
     * Each domain URL emitted by register starts a login into that domain with the new user's
     * username and password, an empty string if the password is null, and no domain name; flatMap
     * runs these without delaying errors and with no concurrency limit.
     */
    override fun registerAccount(user: UserAccount): Observable<SessionResult> {
        return userAccountStore.register(user)
            .flatMap(
                { domainUrl -> loginWithDomainAndCredentials(domainUrl, null, user.username, user.password.orEmpty()) },
                false,
                Int.MAX_VALUE
            )
    }

    override val currentUser: Observable<TermsResponse>
        get() = usersRepository.fetchOverview()

    override val userSettings: Observable<TermsDetails>
        get() = usersRepository.fetchBreakdown()

    override fun resetPassword(email: String): Observable<ResetResult> {
        // Any emission from the reset request becomes SUCCESS, while errors pass through
        // unchanged; subscribeOn makes the subscription to the request happen on the IO scheduler.
        return domainManager.resetPassword(email).map { ResetResult.SUCCESS }.subscribeOn(Schedulers.io())
    }

    override fun clearDomain() {
        domainManager.clear()
    }

    override fun getUserByUsername(username: String): Observable<UserLookupResult> {
        return usersRepository.fetchDetails(username).map { it.toUserLookupResult() }
    }

    /**
     * The credential fetch is wrapped in a lambda so loginToDomain runs it only after the domain
     * has resolved without a Failure.
     */
    override fun loginWithDomainAndCredentials(
        fullDomainUrl: String,
        domainName: String?,
        username: String,
        password: String,
        branch: String?
    ): Observable<SessionResult> {
        return loginToDomain(fullDomainUrl, domainName) {
            userSession.fetchCourse(username, password, true, branch)
        }
    }

    /**
     * Checks [domain] against [pendingDomain].
     *
     * @return A failure with [LoginError.MissingDomain] when no domain is pending.
     */
    override fun reconnectDomain(domain: String): Observable<Resource> {
        // Copied to a local because a mutable property cannot be smart-cast; the check and the
        // assignment below then see the same value.
        val pending = pendingDomain
        if (pending == null || pending.isBlank()) {
            return Observable.just<Resource>(Resource.Failure(LoginError.MissingDomain))
        }

        val backup = SavedDomain(domainManager, userCredentials)

        // Unlike switchDomain, the manager is not cleared: its URL is set to the pending domain,
        // and then info for [domain] is fetched against it.
        domainManager.domainUrl = pending

        val checked = domainManager.fetchDomainInfo(domain).map { it.toResource() }
            .doOnError(
                { backup.restore(domainManager, userCredentials) },
            )
            .doOnDispose { backup.restore(domainManager, userCredentials) }
        // Success clears pendingDomain, so a second call returns MissingDomain; a Failure restores
        // the snapshot and keeps pendingDomain so the caller can retry.
        return checked.map { result ->
            if (result is Resource.Failure) {
                backup.restore(domainManager, userCredentials)
            } else {
                pendingDomain = null
            }
            _domain.onNext(domainManager.currentDomain)
            result
        }
    }

    override fun getDomainName(): Observable<String> {
        return _domain.toFlowable(BackpressureStrategy.LATEST).toObservable()
    }

    /**
     * Only resolves and maps; no snapshot, clear, pendingDomain change or push to _domain happens
     * here.
     */
    override fun checkDomain(domain: String): Observable<Resource> {
        return domainManager.resolveDomain(domain).map { it.toResource() }
    }

    /**
     * Sets the syncing service active or inactive.
     *
     * @param enabled - The new state indicating, whether a service will be active or not.
     */
    override fun setSyncEnabled(enabled: Boolean) {
        contentAndProgressSynchronizer.setActive(enabled)
    }

    override fun loginWithBranch(
        fullBranchAndDomainUrl: String,
        data: Branch?
    ): Observable<SessionResult> {
        // The domain name is the branch's displayName, falling back to its name; it is null when
        // the branch is null or both are null, and then the resolved name is left in place.
        return loginToDomain(
            fullBranchAndDomainUrl,
            data?.displayName ?: data?.name
        ) {
            userSession.fetchAll(true)
        }
    }

    override fun loginWithToken(
        tokenAndUsername: String,
        fullDomainUrl: String?
    ): Observable<Resource> {
        return userSession.fetchCourseByCode(tokenAndUsername, fullDomainUrl, false)
    }

    override fun loginWithTokenAndDomain(
        fullDomainUrl: String,
        domainName: String?,
        tokenAndUsername: String,
        password: String?
    ): Observable<SessionResult> {
        return loginToDomain(fullDomainUrl, domainName) {
            userSession.fetchCourseByCode(tokenAndUsername, password, true)
        }
    }

    override fun lookupBranchDomain(domain: String, branch: BranchJson?): Observable<Resource> {
        // The branch's own domain wins when present: with branch.domain "b.example" and domain
        // "a.example", "b.example" is resolved.
        return domainManager.resolveDomain(branch?.domain ?: domain).map { it.toResource() }
    }

    override fun clearError() {
        // Once pendingDomain is cleared, reconnectDomain returns MissingDomain until a failed
        // switchDomain sets it again.
        pendingDomain = null
    }

    override fun loginWithAccount(account: UserAccount): Observable<SessionResult> {
        val token = account.token
        // The token path is taken only when the password is null or empty and the token is
        // non-empty. Example: password "" and token "abc" send "abc" + TOKEN_SEPARATOR + username,
        // with accessToken as the password argument. Otherwise credentials are used, with "" for a
        // null password.
        return if (account.password.isNullOrEmpty() && !token.isNullOrEmpty()) {
            loginWithTokenAndDomain(account.fullDomainUrl, account.platformApi, token + UserSession.TOKEN_SEPARATOR + account.username, account.accessToken)
        } else {
            loginWithDomainAndCredentials(account.fullDomainUrl, account.platformApi, account.username, account.password.orEmpty())
        }
    }

    override fun persistSession(enabled: Boolean) {
        // configure runs only when persistence is being turned off and the session is not ready;
        // turning it on does nothing here.
        if (!enabled && !userSession.isReady()) userSession.configure(keepPrevious = true, clearKey = true)
    }

    /**
     * The when has no else branch, so adding a Resource subtype forces this mapping to be updated;
     * Loading counts as not successful.
     */
    fun isSuccessResult(result: Resource): Boolean = when (result) {
        Resource.Success, is Resource.Completed, is Resource.Accepted -> true
        is Resource.Failure, is Resource.Declined -> false
        Resource.Loading -> false
    }

    /**
     * Switches to [fullDomainUrl] and then runs [loginAction], restoring the previous
     * domain and sync state when a step fails.
     */
    fun loginToDomain(
        fullDomainUrl: String,
        domainName: String?,
        loginAction: () -> Observable<Resource>
    ): Observable<SessionResult> {
        // The previous sync state is saved before sync is forced on for the login, so error,
        // disposal and completion can put it back.
        val syncEnabled = contentAndProgressSynchronizer.isActive()
        contentAndProgressSynchronizer.setActive(true)

        val backup = SavedDomain(domainManager, userCredentials)

        domainManager.clear()

        // A Failure from resolution short-circuits: the snapshot is restored, a single
        // SessionResult wrapping the failure is emitted, and loginAction never runs. Otherwise the
        // optional name override is applied, the new domain is pushed, and each login result is
        // wrapped.
        return domainManager.resolveDomain(fullDomainUrl).map { it.toResource() }
            .flatMap(
                { domainResult ->
                    if (domainResult is Resource.Failure) {
                        backup.restore(domainManager, userCredentials)
                        Observable.just<SessionResult>(SessionResult(domainResult))
                    } else {
                        domainName?.let { domainManager.domainName = it }
                        _domain.onNext(domainManager.currentDomain)
                        loginAction().map { loginResult -> SessionResult(loginResult) }
                    }
                },
                false,
                Int.MAX_VALUE
            )
            .doOnError(
                {
                    // An error from either resolution or login restores both the domain snapshot
                    // and the sync flag.
                    backup.restore(domainManager, userCredentials)
                    contentAndProgressSynchronizer.setActive(syncEnabled)
                },
            )
            .doOnDispose {
                // Cancelling before termination restores both. Normal completion, below, restores
                // only the sync flag, so a successful login keeps the new domain.
                backup.restore(domainManager, userCredentials)
                contentAndProgressSynchronizer.setActive(syncEnabled)
            }
            .doOnComplete(
                { contentAndProgressSynchronizer.setActive(syncEnabled) },
            )
    }

    /**
     * Domain and username values captured before a domain change, so they can be restored.
     */
    class SavedDomain(domainManager: DomainManager, userCredentials: UserCredentials) {

        /**
         * All three values are read once, at construction.
         */
        val domainUrl: String = domainManager.domainUrl
        val domainName: String = domainManager.domainName
        val username: String? = userCredentials.username

        fun restore(domainManager: DomainManager, userCredentials: UserCredentials) {
            // Empty values are skipped on restore. Example: a snapshot taken after clear left
            // domainUrl "" leaves whatever URL is current untouched; a null username likewise
            // leaves the credentials unchanged.
            if (domainUrl.length > 0) {
                domainManager.domainUrl = domainUrl
            }

            if (domainName.length > 0) {
                domainManager.domainName = domainName
            }

            username?.let { userCredentials.username = it }
        }
    }

    /**
     * A login request is either empty, an SSO request carrying one combined token-and-username
     * string, or a username and password pair.
     */
    sealed class LoginRequest {
        object EmptyLoginRequest : LoginRequest()

        data class SSO(
            val tokenAndUsername: String
        ) : LoginRequest()

        data class UsernameAndPassword(
            val username: String,
            val password: String
        ) : LoginRequest()
    }
}
