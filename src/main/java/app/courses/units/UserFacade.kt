/*
 * Implements the users use case by combining session state and logout from UnitRepository, user
 * data from ReportRepository, the current domain from DomainManager, sync control, and the app
 * version from AppUtil. Most members forward one call; getUsers and getUserEvents reshape the
 * repository results.
 */
package app.courses.units

import com.ixnolor.android.core.domain.entities.user.responses.UserEvent
import common.Box
import managers.DomainManager
import portal.AccountInfo
import portal.UserList
import repository.ReportRepository
import io.reactivex.rxjava3.core.Observable
import unit.PlaybackControl
import unit.UnitRepository
import usecases.UsersUseCase
import users.User
import util.AppUtil

class UserFacade(
    private val domainManager: DomainManager,
    private val userSession: UnitRepository,
    private val usersRepository: ReportRepository,
    private val contentAndProgressSynchronizer: PlaybackControl,
    private val appUtil: AppUtil
) : UsersUseCase {

    override val sessionUsers: Observable<Box<User>>
        get() = userSession.observeState().share()

    override fun getUserList(
        domainBranch: String?,
        page: Int,
        groupId: Int?,
        courseId: Int?
    ): Observable<UserList> {
        // A null branch is sent as an empty string.
        return usersRepository.fetchReport(domainBranch.orEmpty(), page, groupId, courseId)
    }

    override fun getUsers(forceRefresh: Boolean): Observable<Box<User>> {
        return usersRepository.fetchTotals(forceRefresh)
            .map { user_boxed -> Box(user_boxed) }
    }

    override fun getUserProfile(id: Int): Observable<User> {
        return usersRepository.fetchStats(id)
    }

    override fun getUserEvents(userId: Int): Observable<List<UserEvent>> {
        // Only the events list of each summary is emitted.
        return usersRepository.fetchSummary(userId).map { summary -> summary.events }
    }

    override val accountInfo: Observable<AccountInfo>
        get() = usersRepository.fetchTimeline()

    override val appVersion: String
        get() = appUtil.getAppVersion()

    override fun logOut() {
        userSession.refresh(true)
    }

    override fun syncContent(): Unit = contentAndProgressSynchronizer.pause()

    override fun getDomainUrl(): String = domainManager.currentDomain

    override fun clearSession() {
        // Unlike persistSession in AuthService, this configures the session without checking
        // isReady first.
        userSession.configure(true, true)
    }
}
