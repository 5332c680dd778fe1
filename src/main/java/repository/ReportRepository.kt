/*
 * Declares Observable-based queries for users, terms responses, details and summaries, account
 * info and user lists. Three calls emit User: fetchTotals, fetchDetails and fetchStats.
 * fetchSummary and fetchStats both take an Int offset.
 */
package repository

import portal.AccountInfo
import portal.UserList
import io.reactivex.rxjava3.core.Observable
import users.User
import terms.TermsDetails
import terms.TermsResponse
import terms.TermsSummary

interface ReportRepository {

    fun fetchTotals(hasData: Boolean): Observable<User>
    fun fetchOverview(): Observable<TermsResponse>
    fun fetchBreakdown(): Observable<TermsDetails>
    fun fetchTimeline(): Observable<AccountInfo>
    /**
     * The user with the username [id].
     */
    fun fetchDetails(id: String?): Observable<User>
    fun fetchSummary(offset: Int): Observable<TermsSummary>
    fun fetchStats(offset: Int): Observable<User>
    fun fetchReport(from: String?, add: Int, users: Int?, history: Int?): Observable<UserList>
}
