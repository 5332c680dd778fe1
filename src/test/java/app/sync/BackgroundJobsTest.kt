/*
 * Drives the whole app against the test server and checks its timed and network-driven work. This
 * covers the unread-message poll, queued unit downloads that follow connectivity, progress kept
 * through server failures and sent by a later sync, the database migration at start, paused
 * downloads when the server asks for an upgrade, and sign-out of a session the server rejects.
 * Results come from counting the server's recorded calls and from reading app state through Koin's
 * GlobalContext. pass lets real time run, while network drives Android's connectivity callbacks.
 */
package app.sync

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.AppUiTest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixnolor.android.application.R
import course.model.DownloadStatus
import downloads.UnitContentDownloader
import accounts.UserCredentials
import api.ServerApi
import com.ixnolor.android.core.application.util.view.SearchBar
import courses.CoursesFragment
import app.quiz2.UnitAssignmentViewModel
import domain.UnitsApi
import network.AuthInterceptor
import com.google.common.util.concurrent.MoreExecutors
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.DynamicRealm
import io.realm.Realm
import io.realm.RealmConfiguration
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import repository.MessageRepository
import usecases.UsersUseCase

/** The app's background jobs, from its start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest : AppUiTest() {

    /**
     * Counts GET /messages among all calls the server has recorded so far; the tests compare this
     * count before and after time passes.
     */
    private fun messageChecks() = server.calls.count { it == "GET /messages" }

    /** Runs the main looper for [seconds]. */
    private fun pass(seconds: Int) {
        // Runs on wall-clock time. For example, pass(25) loops until 25000 ms have elapsed, idling
        // the main looper and sleeping 50 ms on each turn, about 500 turns, so both real threads
        // and posted main-thread work move on.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) { idle(); Thread.sleep(50) }
    }

    @Test
    fun signedInAppChecksUnreadMessagesEvery30SecondsUntilSignOut() {
        startApp()
        signIn("acme", "alice", "alice123")
        val before = messageChecks()
        // 25 s is still inside the 30 s period, so no new check is expected yet; the further 10 s
        // crosses it.
        pass(25)
        assertEquals(before, messageChecks())
        pass(10)
        val checked = messageChecks()
        assertTrue(checked > before)
        val unread = GlobalContext.get().get<MessageRepository>().observeCount().value
        assertTrue("unread count $unread", unread != null && unread > 0)

        GlobalContext.get().get<UsersUseCase>().logOut()
        // 32 s is more than one period after sign-out, so an unchanged count shows that polling
        // stopped.
        pass(32)
        assertEquals(checked, messageChecks())
    }

    /** The device's network gains or loses the Internet, as Android tells the app. */
    private fun network(up: Boolean) {
        // Sets the active network's capabilities, with INTERNET only when up, then tells each
        // registered network callback of the gain or loss.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (up) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
        shadowOf(cm).networkCallbacks.forEach { if (up) it.onAvailable(cm.activeNetwork) else it.onLost(cm.activeNetwork) }
    }

    @Test
    fun unitDownloadWaitsOfflineResumesOnlineAndIsClearedFromTheProfile() {
        startApp()
        signIn("acme", "alice", "alice123")
        waitForText("Workplace Safety")
        // A gain followed by a loss leaves the app offline, with the loss heard through its
        // callback.
        network(true)
        network(false)
        val units = GlobalContext.get().get<UnitsApi>()
        units.queueUnitDownloads(101, listOf(1001))
        pass(2)
        assertEquals(DownloadStatus.queued, units.getDownloadStatus(1001).status)

        network(true)
        waitUntil("download") { units.getDownloadStatus(1001).status == DownloadStatus.completed }
        val file = File(units.getDownloadStatus(1001).path!!)
        assertEquals("welcome video frames", file.readText())

        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_profile
        waitForText("Alice Archer")
        // Clearing the database from the profile is expected to delete the downloaded file and the
        // course's download records.
        activity.findViewById<android.view.View>(R.id.profile_settings_clear_database_button).performClick()
        waitUntil("offline files deleted") { !file.exists() }
        assertTrue(units.getDownloadsForCourse(101).isEmpty())
    }

    @Test
    fun progressMadeWhileTheServerFailsIsKeptAndSentByTheSync() {
        network(true)
        startApp()
        signIn("acme", "alice", "alice123")
        activity.findViewById<android.view.View>(R.id.toolbar_left_button).performClick()
        waitForText("Search courses")
        (activity.supportFragmentManager.findFragmentById(R.id.main_container) as CoursesFragment)
            .requireView().findViewById<SearchBar>(R.id.search_bar).editText.setText("Safety")
        (waitForText("Safety rules").parent as android.view.View).performClick()
        val complete = waitForText("Complete")
        // From here the server refuses calls, so the completion sent when Complete is tapped
        // fails.
        server.upgradeRequired = true
        complete.performClick()
        waitUntil("the completion sent") { server.calls.contains("POST /units/progress") }
        // Back on the main tabs the sync fails too, and tries again 30 s later, once the server works.
        activity.onBackPressed()
        activity.onBackPressed()
        waitUntil("the main tabs") { activity.findViewById<android.view.View>(R.id.bottom_navigation)?.isShown == true }
        // pass(2) lets the sync's failing attempt run. The server works again afterwards, yet unit
        // 1002 stays not_started until the next sync, 31 s later.
        pass(2)
        server.upgradeRequired = false
        assertEquals("not_started", GlobalContext.get().get<ServerApi>().fetchDetailById(1002, 101).blockingFirst().status)
        pass(31)
        assertEquals("completed", GlobalContext.get().get<ServerApi>().fetchDetailById(1002, 101).blockingFirst().status)
    }

    @Test
    fun oldDatabaseIsMigratedAndKeptWhenTheAppOpensIt() {
        // Writes a completed download row into a default Realm at schema version 25 before the app
        // starts, so the app opens an existing database.
        Realm.init(RuntimeEnvironment.getApplication())
        val old = RealmConfiguration.Builder().schemaVersion(25).build()
        Realm.setDefaultConfiguration(old)
        Realm.getDefaultInstance().use {
            it.beginTransaction()
            it.insertOrUpdate(UnitAssignmentViewModel().apply { id = 1001; unitId = 1001; groupId = 101; status = DownloadStatus.completed })
            it.commitTransaction()
        }
        startApp()
        signIn("acme", "alice", "alice123")
        assertEquals(DownloadStatus.completed, GlobalContext.get().get<UnitsApi>().getDownloadStatus(1001).status)
        // The same file is expected at version 27 after the app opens it, with the row kept.
        assertEquals(27L, DynamicRealm.getInstance(old).version)
    }

    @Test
    fun serverThatFindsTheClientTooOldKeepsDownloadsPausedOnline() {
        server.upgradeRequired = true
        // A stored token lets the app start signed in and call GET /users/me while the server
        // requires an upgrade.
        GlobalContext.get().get<UserCredentials>().token = "kept"
        network(true)
        startApp()
        val downloader = GlobalContext.get().get<UnitContentDownloader>()
        waitUntil("downloads paused") { server.calls.contains("GET /users/me") && downloader.paused }
        // Regaining the network once more must not resume the downloads while the server still
        // requires an upgrade.
        network(true)
        assertTrue(downloader.paused)
    }

    @Test
    fun keptSessionTheServerNoLongerKnowsIsSignedOutAtStart() {
        GlobalContext.get().get<UserCredentials>().token = "expired"
        // The start's user refresh is answered on the thread that starts it, before the activity's start ends.
        loadKoinModules(module(override = true) { single { OkHttpClient.Builder().dispatcher(Dispatcher(MoreExecutors.newDirectExecutorService())).addInterceptor(get<AuthInterceptor>()).build() } })
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The trampoline IO scheduler makes RxJava IO work run in place. Resetting in finally
        // restores the plugins even if startApp throws.
        try { startApp() } finally { RxJavaPlugins.reset() }
        waitUntil("login screen") { activity.findViewById<android.view.View>(R.id.edit_domain)?.isShown == true }
        waitForText("You were signed out by the server.")
        assertTrue(server.calls.contains("GET /users/me"))
    }
}
