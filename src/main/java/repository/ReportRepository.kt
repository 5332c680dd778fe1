package repository

import portal.AccountInfo
import portal.UserList
import io.reactivex.rxjava3.core.Observable as j_2
import users.User
import terms.TermsDetails
import terms.TermsResponse
import terms.TermsSummary

interface ReportRepository {

    fun fetchTotals(hasData: Boolean): j_2<User>
    fun fetchOverview(): j_2<TermsResponse>
    fun fetchBreakdown(): j_2<TermsDetails>
    fun fetchTimeline(): j_2<AccountInfo>
    /**
     * The user with the username [id].
     */
    fun fetchDetails(id: String?): j_2<User>
    fun fetchSummary(offset: Int): j_2<TermsSummary>
    fun fetchStats(offset: Int): j_2<User>
    /**
     * from, users and history may be null. add may not.
     */
    fun fetchReport(from: String?, add: Int, users: Int?, history: Int?): j_2<UserList>
}
