package unit

import accounts.AccountStore
import accounts.UserCredentials
import api.SessionApi
import app.network.AuthErrorType
import com.ixnolor.android.core.platform.data.entities.generated.user.LoginRequestJson
import com.ixnolor.android.core.platform.data.entities.generated.user.TokenLoginRequestJson
import com.ixnolor.android.core.platform.data.entities.generated.user.responses.LoginResponseJson
import com.ixnolor.android.core.platform.util.EventBus
import common.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import managers.DomainManager
import mappers.toResource
import usecases.LoginError
import usecases.Resource
import users.User
import users.UserAccount

/**
 * The user session (the app's [UnitRepository]): signs in to the chosen domain with a username
 * and password or with a token, keeps the session token in [UserCredentials] and the signed-in
 * user, and signs out. Sign-in, terms and sign-out go out as USER_SESSION events on the [EventBus].
 */
class UserSession(
    private val api: SessionApi,
    private val credentials: UserCredentials,
    private val domainManager: DomainManager,
    private val accountStore: AccountStore,
    private val eventBus: EventBus
) : UnitRepository {

    private val user: BehaviorSubject<Box<User>> = BehaviorSubject.createDefault(Box(null))

    /**
     * Signs in with [username] and [password], as a member of [branch] (a branch's name) when one is
     * given; with [force] the account is saved for later sign-ins.
     */
    override fun fetchCourse(username: String, password: String, force: Boolean, branch: String?): Observable<Resource> =
        api.login(LoginRequestJson(domainManager.tenantName, branch, username, password))
            .map { start(it, UserAccount(username, password, fullDomainUrl = domainManager.domainUrl, platformApi = domainManager.domainName), force) }
            .onErrorReturn { it.toResource() }

    /**
     * Signs in with [code], a token and its username as "<token>/username/<username>"; [resource]
     * is kept as the saved account's access token. With [force] the account is saved.
     */
    override fun fetchCourseByCode(code: String, resource: String?, force: Boolean): Observable<Resource> {
        val token = code.substringBefore(TOKEN_SEPARATOR)
        val username = code.substringAfter(TOKEN_SEPARATOR, "")
        if (token.isEmpty() || username.isEmpty()) {
            return Observable.just(Resource.Failure(LoginError.InvalidCredentials))
        }
        return api.loginWithToken(TokenLoginRequestJson(domainManager.tenantName, token, username))
            .map { start(it, UserAccount(username, null, accessToken = resource, fullDomainUrl = domainManager.domainUrl, platformApi = domainManager.domainName), force) }
            .onErrorReturn { it.toResource() }
    }

    /**
     * Loads the signed-in user with the session token kept (for a domain or branch just chosen);
     * without [force] a user already loaded is taken as is.
     */
    override fun fetchAll(force: Boolean): Observable<Resource> {
        if (credentials.token.isNullOrEmpty()) return Observable.just(Resource.Failure(LoginError.InvalidCredentials))
        val known = user.value?.value
        if (!force && known != null) return Observable.just(signedIn(known))
        return api.fetchCurrentUser()
            .map { signedIn(it) }
            .onErrorReturn { it.toResource() }
    }

    override fun observeState(): BehaviorSubject<Box<User>> = user

    /**
     * Ends the session on this device only: the signed-in user is forgotten; [clearKey] also
     * forgets the session token, and without [keepPrevious] the username goes too.
     */
    override fun configure(keepPrevious: Boolean, clearKey: Boolean) {
        user.onNext(Box(null))
        if (clearKey) credentials.token = null
        if (!keepPrevious) credentials.username = null
    }

    /**
     * Signs out: with [hard] the server ends the session too. The token and user are forgotten and
     * SIGN_OUT is broadcast with the reason [errorType].
     */
    override fun refresh(hard: Boolean, errorType: AuthErrorType) {
        val token = credentials.token
        if (hard && !token.isNullOrEmpty()) {
            api.logout("Bearer $token").subscribeOn(Schedulers.io()).subscribe({}, {})
        }
        credentials.token = null
        user.onNext(Box(null))
        eventBus.broadcast(SIGN_OUT, mapOf("reason" to errorType.name))
    }

    override fun isReady(): Boolean = !credentials.token.isNullOrEmpty()

    private fun start(response: LoginResponseJson, account: UserAccount, save: Boolean): Resource {
        val token = response.token
        val profile = response.user
        if (!response.success || token.isNullOrEmpty() || profile == null) {
            return Resource.Failure(LoginError.InvalidCredentials)
        }
        credentials.token = token
        credentials.username = profile.username ?: account.username
        if (save) accountStore.save(account.copy(token = token))
        return signedIn(profile)
    }

    /** Takes [signedIn] as the session's user; a user who must still accept the terms is Accepted. */
    private fun signedIn(signedIn: User): Resource {
        user.onNext(Box(signedIn))
        eventBus.broadcast(SIGN_IN_SUCCESS, null)
        if (signedIn.termsOfServiceRestriction == true && signedIn.termsOfServiceAccepted != true) {
            eventBus.broadcast(TERMS, null)
            return Resource.Accepted(signedIn)
        }
        return Resource.Success
    }

    companion object {
        /** Joins a token and its username in a token sign-in code. */
        const val TOKEN_SEPARATOR = "/username/"
        const val SIGN_IN_SUCCESS = "com.epignosishq.action.USER_SESSION.SIGN_IN_SUCCESS"
        const val SIGN_OUT = "com.epignosishq.action.USER_SESSION.SIGN_OUT"
        const val TERMS = "com.epignosishq.action.USER_SESSION.TERMS"
    }
}
