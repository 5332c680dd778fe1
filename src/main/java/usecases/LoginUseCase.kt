package usecases

import auth.ResetResult
import io.reactivex.rxjava3.core.Observable
import portal.Branch
import com.ixnolor.android.core.platform.data.entities.generated.domain.BranchJson
import terms.TermsDetails
import terms.TermsResponse
import users.UserAccount

/**
 * Signing in: choosing and checking a domain, signing in to it in the ways the domain offers,
 * and the terms of service.
 */
interface LoginUseCase {
    /** Changes to [domain]; a domain that fails is kept for [reconnectDomain]. */
    fun switchDomain(domain: String): Observable<Resource>
    fun signIn(username: String, password: String): Observable<Resource>
    fun rejectTermsOfService()
    fun fetchDomainInfo(site: String): Observable<Resource>
    fun registerAccount(user: UserAccount): Observable<SessionResult>
    /** The domain's terms of service for the signed-in user. */
    val currentUser: Observable<TermsResponse>
    /** Accepts the terms of service. */
    val userSettings: Observable<TermsDetails>
    fun clearDomain()
    fun getUserByUsername(username: String): Observable<UserLookupResult>
    /** Signs in to [fullDomainUrl] with a username and password, as a member of [branch] when one is given. */
    fun loginWithDomainAndCredentials(fullDomainUrl: String, domainName: String?, username: String, password: String, branch: String? = null): Observable<SessionResult>
    fun reconnectDomain(domain: String): Observable<Resource>
    fun getDomainName(): Observable<String>
    fun checkDomain(domain: String): Observable<Resource>
    fun setSyncEnabled(enabled: Boolean)
    fun loginWithBranch(fullBranchAndDomainUrl: String, data: Branch?): Observable<SessionResult>
    fun loginWithToken(tokenAndUsername: String, fullDomainUrl: String?): Observable<Resource>
    fun loginWithTokenAndDomain(fullDomainUrl: String, domainName: String?, tokenAndUsername: String, password: String?): Observable<SessionResult>
    /** Asks the domain to send password reset instructions to [email]. */
    fun resetPassword(email: String): Observable<ResetResult>
    /** Resolves the domain of [branch] (else [domain]) for a branch sign-in. */
    fun lookupBranchDomain(domain: String, branch: BranchJson?): Observable<Resource>
    /** Forgets the domain kept from a failed change. */
    fun clearError()
    /** Keeps ([enabled]) or drops a session that has not signed in yet. */
    fun persistSession(enabled: Boolean)
    /** Signs in to a saved account's domain with its password, or with its token when it has no password. */
    fun loginWithAccount(account: UserAccount): Observable<SessionResult>
}
