/*
 * Keeps courses, progress and user messages in step with the server, and steers the unit content
 * downloader by network state and activity. The constructor wires event-bus handlers and a
 * reachability subscription. start refreshes the user whenever the session state passes a filter.
 * The active and clientTooOld flags act as shared gates. While active, downloads are paused and
 * refreshes and message checks are skipped. After the client-too-old event, downloads are not
 * resumed and message polling stops.
 */
package app.sync

import unit.PlaybackControl
import unit.UnitRepository
import repository.ContentRepository
import repository.MessageRepository
import repository.UsersRepository
import com.ixnolor.android.core.platform.util.EventBus
import managers.DomainManager
import network.ReachabilityManager
import kotlinx.coroutines.Dispatchers
import downloads.UnitContentDownloader
import io.reactivex.rxjava3.internal.functions.Functions
import app.unit.SwitchErrorHandler
import common.Box
import app.config.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.ErrorReporter
import files.FileManager
import utils.DateUtil
import logging.Logger
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import schedulers.Schedulers
import users.User
import accounts.UserCredentials
import app.network.NetworkState
import app.playback.StaticConsumer
import app.playback.StaticPredicate
import app.playback.SwitchFunction
import app.playback.SwitchSubscriber
import app.events.SwitchErrorConsumer
import app.di.IsolatedKoinContext
import app.di.KoinContextHolder
import java.util.UUID

class DefaultContentAndProgressSynchronizer(
    val log: Logger,
    val config: AppConfig,
    val crashLog: ErrorReporter,
    val schedulers: Schedulers,
    val reachabilityManager: ReachabilityManager,
    val eventBus: EventBus,
    val domainManager: DomainManager,
    val messagesRepository: MessageRepository,
    val coursesRepository: ContentRepository,
    val usersRepository: UsersRepository,
    val userCredentials: UserCredentials,
    val unitContentDownloader: UnitContentDownloader,
    val userSession: UnitRepository,
    val fileUtil: FileManager,
    val dateUtil: DateUtil
) : PlaybackControl {

    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    @JvmField var active = false
    /**
     * Serves as the polling delay, multiplied by 1000 for delay's milliseconds, and as the spacing
     * checked against dateUtil.now().
     */
    val refreshPeriodSeconds = 30
    var lastRefreshTime = 0L
    /**
     * Once the client-too-old event sets this flag, nothing here clears it.
     */
    var clientTooOld = false
    var attempts = 0

    /**
     * A session that is already ready at construction is refreshed at once. Later sign-ins refresh
     * through the event. Clearing offline data sets the message count to 0, clears the downloader
     * and deletes the offline directory.
     */
    init {
        if (userSession.isReady()) { refreshUser() }
        eventBus.register("com.epignosishq.action.USER_SESSION.SIGN_IN_SUCCESS") { refreshUser(); Unit }
        eventBus.register("com.epignosishq.action.USER_SESSION.CLEAR_OFFLINE_DATA") { messagesRepository.observeCount().onNext(0); unitContentDownloader.clear(); fileUtil.delete(fileUtil.offlineDirectory()); Unit }
        eventBus.register("com.epignosishq.action.CLIENT_TOO_OLD") { clientTooOld = true; unitContentDownloader.pause() }
        reachabilityManager.stateChanges().subscribe({ handleReachability(it) }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
    }

    /**
     * Resolves UnitRepository from the isolated Koin context on first access. checkUnreadMessages
     * makes a new instance on each call, so the lookup repeats every time.
     */
    class KoinAccess : KoinComponent {
        val userSession: Lazy<UnitRepository> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val component: KoinComponent = this
            if (component is KoinScopeComponent) component.scope.get<UnitRepository>(UnitRepository::class, null, null) else component.getKoin().get<UnitRepository>(UnitRepository::class, null, null)
        }

        override fun getKoin(): Koin = (KoinContextHolder.context as IsolatedKoinContext).koinApplication().koin
    }

    override fun setActive(newValue: Boolean) {
        // Setting the current value again does nothing, so the refreshes below run only on a real
        // change to inactive.
        if (newValue == active) return
        active = newValue
        if (newValue) { unitContentDownloader.pause() } else { unitContentDownloader.resume(); refreshCourses(force = false, callback = null); refreshProgress(false, null) }
    }
    override fun isActive(): Boolean = active
    /**
     * Re-applies the current network state, which resumes downloads when the network is reachable
     * and the client is not too old.
     */
    override fun pause() { handleReachability(reachabilityManager.currentState()) }
    fun refreshUser() {
        usersRepository.fetchTotals(false).subscribeOn(schedulers.background()).observeOn(schedulers.background()).subscribe(SwitchSubscriber(this, 10), SwitchFunction(this, 11), Functions.EMPTY_ACTION)
        refreshUserMessagesPeriodically(null)
    }
    fun handleReachability(state: NetworkState) {
        log.debug("REACHABILITY CHANGED: $state")
        // Unknown is treated like Unavailable: running downloads are cancelled, not just paused.
        if (state == NetworkState.Unknown || state == NetworkState.Unavailable) { unitContentDownloader.pause(); unitContentDownloader.cancelRunning() }
        else if (!clientTooOld) { unitContentDownloader.resume(); unitContentDownloader.resumePending() }
    }
    fun checkUnreadMessages() {
        if (active) return
        // The session is looked up through Koin; any failure there skips the check.
        var box: Box<User>? = null
        try {
            box = KoinAccess().userSession.value.observeState().value
        } catch (e: Throwable) {
        }
        if (box != null) {
            val user = box.value
            // Only users allowed to message trigger the cache clear. A box holding a null user is
            // skipped.
            if (user?.permissions()?.canMessage() == true) messagesRepository.clearCache().subscribe(StaticConsumer.INSTANCE, SwitchErrorConsumer(this, 13), Functions.EMPTY_ACTION)
        }
    }
    // Waits one period, then checks messages and schedules the next run while signed in and supported.
    fun refreshUserMessagesPeriodically(jobId: String?) {
        // The first call makes a random id, and later runs reuse it.
        val refreshJobId = jobId ?: UUID.randomUUID().toString()
        // Under a lock on this instance, a run reschedules only when now is at least one period
        // past lastRefreshTime. This stops extra polling chains from all continuing. E.g. with a
        // period of 30 and lastRefreshTime 100, now 125 ends the chain, while now 131 stores 131
        // and continues.
        scope.launch { delay(refreshPeriodSeconds * 1000L); if (userSession.isReady() && !clientTooOld) { checkUnreadMessages(); val now = dateUtil.now(); val reschedule = synchronized(this@DefaultContentAndProgressSynchronizer) { if (lastRefreshTime <= now - refreshPeriodSeconds) { lastRefreshTime = now; true } else false }; if (reschedule) { refreshUserMessagesPeriodically(refreshJobId) } } }
    }
    fun refreshCourses(force: Boolean, callback: (() -> Unit)?) {
        if (reachabilityManager.isReachable() && userSession.isReady() && !active) {
            // A forced refresh passes 0 instead of 10. If any of the three gates fails, nothing is
            // fetched and the callback is not passed on.
            coursesRepository.fetchDetail(if (force) 0 else 10, force).subscribe(CoursesRefreshConsumer(this, callback, force), SwitchErrorHandler(this, callback, 3), Functions.EMPTY_ACTION)
        }
    }
    fun refreshProgress(force: Boolean, callback: (() -> Unit)?) {
        if (reachabilityManager.isReachable() && userSession.isReady() && !active) {
            // Uses the same gates and arguments as refreshCourses, but for progress.
            coursesRepository.fetchDetailById(if (force) 0 else 10, force).subscribe(ProgressRefreshConsumer(this, callback, force), SwitchErrorHandler(this, callback, 4), Functions.EMPTY_ACTION)
        }
    }
    override fun start() { reachabilityManager.start(); userSession.observeState().filter(StaticPredicate.INSTANCE).subscribe({ refreshUser() }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION) }
}
