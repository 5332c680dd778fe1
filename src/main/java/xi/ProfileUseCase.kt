/*
 * Builds the admin view's data from the server on RxJava's io threads. The profile pairs each user
 * that the repository's totals emit with the domain settings, which are fetched after that user
 * arrives. The statistics map each server row to a display row, labelled by a string resource
 * looked up by the row's key.
 */
package xi

import api.UsersApi
import com.ixnolor.android.application.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import pi.Stats
import qe.StatisticsRowValue
import repository.ReportRepository
import ui.Profile

/** The admin view's data: the signed-in user with their domain's settings, and the domain's statistics. */
class ProfileUseCase(private val usersRepository: ReportRepository, private val usersApi: UsersApi) {

    fun getProfile(force: Boolean): Observable<Profile> =
        usersRepository.fetchTotals(force).flatMap { user -> usersApi.fetchDomainSettings().map { Profile(user, it) } }
            .subscribeOn(Schedulers.io())

    fun getStatistics(): Observable<Stats> = usersApi.fetchStatistics().map { json ->
        Stats(json.statistics.map {
            // LABELS[it.key] is null for any key outside the four known ones, so such a row gets
            // no label.
            StatisticsRowValue(LABELS[it.key], it.amount, it.type, StatisticsRowValue.Change(it.change, it.percent, it.period))
        })
    }.subscribeOn(Schedulers.io())

    companion object {
        private val LABELS = mapOf(
            "courses" to R.string.statistics_courses,
            "enrollments" to R.string.statistics_enrollments,
            "completed_units" to R.string.statistics_completed_units,
            "time_spent" to R.string.statistics_time_spent
        )
    }
}
