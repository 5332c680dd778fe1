package repository

import api.SessionApi
import api.UsersApi
import common.Box
import io.reactivex.rxjava3.core.Observable
import portal.AccountInfo
import portal.UserList
import terms.TermsDetails
import terms.TermsResponse
import terms.TermsSummary
import unit.UnitRepository
import users.User

/**
 * The domain's users from the server ([ReportRepository]); the signed-in user is the session's.
 */
class UsersRepository(
    private val sessionApi: SessionApi,
    private val usersApi: UsersApi,
    private val userSession: UnitRepository
) : ReportRepository {

    /**
     * The signed-in user: the session's, unless [hasData] asks for it from the server again (the
     * session then takes the new one).
     */
    override fun fetchTotals(hasData: Boolean): Observable<User> {
        val known = userSession.observeState().value?.value
        if (!hasData && known != null) return Observable.just(known)
        return sessionApi.fetchCurrentUser()
            .doOnNext { userSession.observeState().onNext(Box(it)) }
            .map { it }
    }

    override fun fetchOverview(): Observable<TermsResponse> = sessionApi.fetchTerms().map { it }

    /** Accepts the terms of service. */
    override fun fetchBreakdown(): Observable<TermsDetails> = sessionApi.acceptTerms().map { it }

    override fun fetchTimeline(): Observable<AccountInfo> = usersApi.fetchAccount().map { it }

    override fun fetchDetails(id: String?): Observable<User> = usersApi.findUser(id).map { it }

    override fun fetchSummary(offset: Int): Observable<TermsSummary> = usersApi.fetchEvents(offset).map { it }

    override fun fetchStats(offset: Int): Observable<User> = usersApi.fetchUser(offset).map { it }

    override fun fetchReport(from: String?, add: Int, users: Int?, history: Int?): Observable<UserList> =
        usersApi.fetchUsers(from, add, users, history).map { it }
}
