package app.courses.units

import accounts.UserAccountStore
import accounts.UserCredentials
import app.network.AuthErrorType
import cm.s_2
import cm.y_2
import cm.z_2
import managers.DomainManager
import mappers.toResource
import mappers.toUserLookupResult
import portal.Branch
import repository.ReportRepository
import rl.j_2
import terms.TermsDetails
import terms.TermsResponse
import unit.PlaybackControl
import unit.UnitRepository
import usecases.LoginError
import usecases.LoginUseCase
import usecases.Resource
import usecases.SessionResult
import usecases.UserLookupResult
import users.UserAccount
import util.ErrorReporter

/**
 * Handles login and domain switching. Every method that changes the domain first takes a
 * SavedDomain, so a failed change can put back the earlier URL, name and username.
 */
class AuthService(
    private val userSession: UnitRepository,
    private val userCredentials: UserCredentials,
    private val domainManager: DomainManager,
    private val usersRepository: ReportRepository,
    private val userAccountStore: UserAccountStore,
    private val contentAndProgressSynchronizer: PlaybackControl,
    private val crashLog: ErrorReporter
) : LoginUseCase {

    /**
     * Domain that [reconnectDomain] connects to again.
     */
    var pendingDomain: String? = null

    /**
     * Built lazily, so it holds currentDomain as it was at first access. Later domain changes do
     * not update it.
     */
    private val _domain by lazy {
        nm.a_2.J(domainManager.currentDomain)
    }

    override fun switchDomain(domain: String): j_2<Resource> {
        // The snapshot must be taken before clear(), or the values to restore would already be
        // gone.
        val backup = SavedDomain(domainManager, userCredentials)

        domainManager.clear()

        val checked = z_2(domainManager.resolveDomain(domain)) { it.toResource() }
            .i(
                xl.a_2.d,
                { backup.restore(domainManager, userCredentials) },
                xl.a_2.c,
                xl.a_2.c
            )
            .g { backup.restore(domainManager, userCredentials) }
        // On a Failure the earlier domain is restored, and the requested one is kept in
        // pendingDomain for reconnectDomain to retry.
        return z_2(checked) { result ->
            if (result is Resource.Failure) {
                backup.restore(domainManager, userCredentials)
                pendingDomain = domain
            }
            result
        }
    }

    override fun signIn(username: String, password: String): j_2<Resource> {
        // Passes false as the third argument. The loginToDomain paths pass true.
        return userSession.fetchCourse(username, password, false)
    }

    override fun rejectTermsOfService() {
        // Logs out with TermsOfServiceRejected as the reason.
        userSession.logOut(reason = AuthErrorType.TermsOfServiceRejected)
    }

    override fun fetchDomainInfo(site: String): j_2<Resource> {
        return z_2(domainManager.fetchDomainInfo(site)) { it.toResource() }
    }

    override fun registerAccount(user: UserAccount): j_2<SessionResult> {
        // The domain URL from registration is used to log in with the same username and password.
        // domainName is null, so the stored domain name is not replaced.
        return userAccountStore.register(user)
            .l(
                { domainUrl -> loginWithDomainAndCredentials(domainUrl, null, user.username, user.password) },
                false,
                Int.MAX_VALUE
            )
    }

    override val currentUser: j_2<TermsResponse>
        get() = usersRepository.fetchOverview()
            .p { overview -> overview.terms }

    override val userSettings: j_2<TermsDetails>
        get() = usersRepository.fetchBreakdown()
            .p { breakdown -> breakdown.details }

    override fun clearDomain() {
        domainManager.clear()
    }

    override fun getUserByUsername(username: String): j_2<UserLookupResult> {
        return z_2(usersRepository.fetchDetails(username)) { it.toUserLookupResult() }
    }

    override fun loginWithDomainAndCredentials(
        fullDomainUrl: String,
        domainName: String?,
        username: String,
        password: String
    ): j_2<SessionResult> {
        return loginToDomain(fullDomainUrl, domainName) {
            userSession.fetchCourse(username, password, true)
        }
    }

    /**
     * Checks [domain] against [pendingDomain].
     *
     * @return A failure with [LoginError.MissingDomain] when no domain is pending.
     */
    override fun reconnectDomain(domain: String): j_2<Resource> {
        // Read once into a local, so the check and the later use see the same value. A blank value
        // counts as no pending domain.
        val pending = pendingDomain
        if (pending == null || pending.isBlank()) {
            return y_2<Resource>(Resource.Failure(LoginError.MissingDomain))
        }

        val backup = SavedDomain(domainManager, userCredentials)

        // Points the manager at the pending URL before asking for domain info. The backup taken
        // just before allows this to be undone.
        domainManager.domainUrl = pending

        val checked = z_2(domainManager.fetchDomainInfo(domain)) { it.toResource() }
            .i(
                xl.a_2.d,
                { backup.restore(domainManager, userCredentials) },
                xl.a_2.c,
                xl.a_2.c
            )
            .g { backup.restore(domainManager, userCredentials) }
        // Success clears pendingDomain, so a second reconnect returns MissingDomain. Failure
        // restores the earlier domain and leaves the domain pending.
        return z_2(checked) { result ->
            if (result is Resource.Failure) {
                backup.restore(domainManager, userCredentials)
            } else {
                pendingDomain = null
            }
            result
        }
    }

    override fun getDomainName(): j_2<String> {
        return s_2(_domain.F(5))
    }

    override fun checkDomain(domain: String): j_2<Resource> {
        return z_2(domainManager.resolveDomain(domain)) { it.toResource() }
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
    ): j_2<SessionResult> {
        // The branch display name is preferred over its name. When both are null, or data is null,
        // the stored domain name is left unchanged.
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
    ): j_2<Resource> {
        return userSession.fetchCourseByCode(tokenAndUsername, fullDomainUrl, false)
    }

    override fun loginWithTokenAndDomain(
        fullDomainUrl: String,
        domainName: String?,
        tokenAndUsername: String,
        password: String?
    ): j_2<SessionResult> {
        return loginToDomain(fullDomainUrl, domainName) {
            userSession.fetchCourseByCode(tokenAndUsername, password, true)
        }
    }

    fun isErrorResult(result: Resource): Boolean = when (result) {
        Resource.Success, is Resource.Completed, is Resource.Accepted -> true
        is Resource.Failure, is Resource.Declined -> false
    }

    /**
     * Switches to [fullDomainUrl] and then runs [loginAction], restoring the previous
     * domain and sync state when a step fails.
     */
    fun loginToDomain(
        fullDomainUrl: String,
        domainName: String?,
        loginAction: () -> j_2<Resource>
    ): j_2<SessionResult> {
        // The current sync state is saved before sync is forced on, so the failure paths can set
        // it back.
        val syncEnabled = contentAndProgressSynchronizer.isActive
        contentAndProgressSynchronizer.setActive(true)

        val backup = SavedDomain(domainManager, userCredentials)

        // Cleared only after the backup exists.
        domainManager.clear()

        return z_2(domainManager.resolveDomain(fullDomainUrl)) { it.toResource() }
            .i(
                xl.a_2.d,
                {
                    backup.restore(domainManager, userCredentials)
                    contentAndProgressSynchronizer.setActive(syncEnabled)
                },
                xl.a_2.c,
                xl.a_2.c
            )
            .l(
                { domainResult ->
                    if (domainResult is Resource.Failure) {
                        // A domain Failure is returned as a SessionResult, and loginAction is not
                        // run.
                        backup.restore(domainManager, userCredentials)
                        y_2<SessionResult>(SessionResult(domainResult))
                    } else {
                        // Set only once the domain has resolved, and only for a non-null name.
                        domainName?.let { domainManager.domainName = it }
                        // The login outcome is wrapped in a SessionResult whether it succeeded or
                        // not.
                        z_2(loginAction()) { loginResult -> SessionResult(loginResult) }
                    }
                },
                false,
                Int.MAX_VALUE
            )
            .g {
                // Restores both the domain and the saved sync state.
                backup.restore(domainManager, userCredentials)
                contentAndProgressSynchronizer.setActive(syncEnabled)
            }
            .i(
                xl.a_2.d,
                xl.a_2.d,
                { contentAndProgressSynchronizer.setActive(syncEnabled) },
                xl.a_2.c
            )
    }

    /**
     * Domain and username values captured before a domain change, so they can be restored.
     */
    class SavedDomain(domainManager: DomainManager, userCredentials: UserCredentials) {

        /**
         * The values are copied once, at construction. Later changes to the manager or credentials
         * do not affect them.
         */
        val domainUrl: String = domainManager.domainUrl
        val domainName: String = domainManager.domainName
        val username: String? = userCredentials.username

        fun restore(domainManager: DomainManager, userCredentials: UserCredentials) {
            // An empty URL or name is not written back, so restore never replaces a current value
            // with an empty one.
            if (domainUrl.length > 0) {
                domainManager.domainUrl = domainUrl
            }

            if (domainName.length > 0) {
                domainManager.domainName = domainName
            }

            // A null saved username leaves the current credentials as they are.
            username?.let { userCredentials.username = it }
        }
    }

    /**
     * EmptyLoginRequest carries no data. SSO holds a single combined token-and-username string.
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
