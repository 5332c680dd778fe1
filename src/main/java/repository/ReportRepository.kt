package repository

import report.ReportData
import report.Timeline
import io.reactivex.rxjava3.core.Observable as j_2
import stats.Stats
import terms.TermsAgreement
import terms.TermsDetails
import terms.TermsResponse
import terms.TermsSummary

interface ReportRepository {

    fun fetchTotals(hasData: Boolean): j_2<Stats?>
    fun fetchOverview(): j_2<TermsResponse>
    fun fetchBreakdown(): j_2<TermsDetails?>
    fun fetchTimeline(): j_2<Timeline?>
    /**
     * Both the j_2 and its value are nullable, so callers check twice.
     */
    fun fetchDetails(id: String?): j_2<TermsAgreement?>?
    fun fetchSummary(offset: Int): j_2<TermsSummary?>?
    fun fetchStats(offset: Int): j_2<Stats?>
    /**
     * from, users and history may be null. add may not.
     */
    fun fetchReport(from: String?, add: Int, users: Int?, history: Int?): j_2<ReportData?>
}
