/*
 * Drives the admin screens of the app under Robolectric against the stub server: signing in as the
 * acme admin, opening the admin view from the profile tab, and opening the domain users list from
 * there. Failures are caused by setting the stored credentials' token to "expired", and the real
 * token is put back before a retry. Two tests stop the server and restart it on an edited copy of
 * the seed file, then set the base URL property to its address before the app starts.
 */
package admin

import accounts.UserCredentials
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.ServerApi
import app.config.AppConfig
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import stubserver.StubServer
import java.io.File
import app.AppUiTest
import app.alvonix.AlvoNixFragment
import app.ui.ErrorStateView
import com.ixnolor.android.application.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** The admin view (statistics, users button, log out) and the domain users list it opens. */
@RunWith(RobolectricTestRunner::class)
class AdminViewTest : AppUiTest() {

    /**
     * The tap only starts navigation, so this waits on the main container's fragment; after the
     * wait, the cast cannot fail.
     */
    private fun openAdminView(): AdminViewFragment {
        startApp()
        signIn("acme", "admin", "admin123")
        openFromProfile()
        waitUntil("the admin view") { activity.supportFragmentManager.findFragmentById(R.id.main_container) is AdminViewFragment }
        return activity.supportFragmentManager.findFragmentById(R.id.main_container) as AdminViewFragment
    }

    /** The profile tab's admin view button, shown to administrators; before runs just before the tap. */
    private fun openFromProfile(before: () -> Unit = {}) {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_profile
        waitUntil("the admin view button") { activity.findViewById<View>(R.id.admin_view_button)?.isShown == true }
        // Runs once the button is shown, so a caller can change state after sign-in but before the
        // admin view starts loading.
        before()
        activity.findViewById<View>(R.id.admin_view_button).performClick()
    }

    /**
     * Climbs the parents from a view to the ErrorStateView that holds it, so the view must sit
     * inside one.
     */
    private fun stateView(view: View): ErrorStateView = view as? ErrorStateView ?: stateView(view.parent as View)

    @Test
    fun statisticsShowAfterAnErrorAndTapToRetry() {
        startApp()
        signIn("acme", "admin", "admin123")
        val credentials = GlobalContext.get().get<UserCredentials>()
        val token = credentials.token
        // The token breaks only after sign-in has succeeded, so only the statistics load fails.
        openFromProfile { credentials.token = "expired" }
        val retry = waitForText("Tap to retry")
        waitForText("Statistics could not be loaded. Check your connection.")
        credentials.token = token
        retry.performClick()
        waitForText("Courses")
        waitForText("Enrollments")
        waitForText("Completed units")
        waitForText("Time spent")
        // The error state fades out rather than leaving the layout, so an alpha of 0 marks the
        // retry as done.
        waitUntil("the error state to hide") { stateView(retry).alpha == 0f }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.main_container) as AdminViewFragment
        // Reads the third text of the first statistics row, which must go from 1 to 2.
        val completed = { fragment.statisticsContainer.getChildAt(0).findViewById<TextView>(R.id.main_text_view_third).text.toString() }
        waitUntil("1 completed unit") { completed() == "1" }
        // Completes one more unit on the server directly, so only a refresh can show 2.
        GlobalContext.get().get<ServerApi>().fetchMap(listOf(mapOf("course_id" to 101, "unit_id" to 1002, "status" to "completed"))).blockingFirst()
        val layout = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        layout.isRefreshing = true
        (layout.javaClass.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil("2 completed units after pulling to refresh") { completed() == "2" && !layout.isRefreshing }
    }

    /** A domain without courses has no statistics. */
    @Test
    fun noStatisticsForADomainWithoutCourses() {
        // The server restarts on the edited seed before openAdminView starts the app, so the app
        // uses the new address.
        server.stop()
        val data = JsonParser.parseString(File("stubs/stubserver/seed.json").readText()).asJsonObject
        // Keeps every course whose domain is not acme, leaving acme with none.
        data.add("courses", JsonArray().apply { data.getAsJsonArray("courses").filter { it.asJsonObject["domain"].asString != "acme" }.forEach { add(it) } })
        server = StubServer.start(File.createTempFile("seed", ".json").apply { writeText(data.toString()); deleteOnExit() })
        System.setProperty(AppConfig.BASE_URL_PROPERTY, server.baseUrl)
        openAdminView()
        waitUntil("the no statistics state") { stateView(waitForText("No statistics for this portal yet")).alpha == 1f }
    }

    private fun openUsers(): AlvoNixFragment {
        openAdminView()
        waitUntil("the users button") { activity.findViewById<View>(R.id.view_users_button).isShown }
        activity.findViewById<View>(R.id.view_users_button).performClick()
        waitUntil("the users list") { activity.supportFragmentManager.findFragmentById(R.id.main_container) is AlvoNixFragment }
        return activity.supportFragmentManager.findFragmentById(R.id.main_container) as AlvoNixFragment
    }

    /**
     * The names held by the scroller's adapter, whether or not their rows are on screen.
     */
    private fun names(fragment: AlvoNixFragment) = fragment.infiniteScroller.adapter().items.map { it.name }

    @Test
    fun usersButtonOpensTheUsersAndToolbarLogsOut() {
        openUsers()
        waitForText("Ada Admin")
        // Back returns to the admin view, whose toolbar left button signs out to the login screen.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil("the admin view") { activity.supportFragmentManager.findFragmentById(R.id.main_container) is AdminViewFragment }
        activity.findViewById<View>(R.id.toolbar_left_button).performClick()
        waitUntil("the login screen") { activity.findViewById<View>(R.id.edit_domain)?.isShown == true }
    }

    @Test
    fun aUserWithAnEmptyLastNameIsListedFirst() {
        server.stop()
        val data = JsonParser.parseString(File("stubs/stubserver/seed.json").readText()).asJsonObject
        // Blanks bob's last name, so he sorts ahead of every user who has one and shows as just
        // "Bob" once trimmed.
        data.getAsJsonArray("users").map { it.asJsonObject }.first { it["username"].asString == "bob" }.addProperty("last_name", "")
        server = StubServer.start(File.createTempFile("seed", ".json").apply { writeText(data.toString()); deleteOnExit() })
        System.setProperty(AppConfig.BASE_URL_PROPERTY, server.baseUrl)
        val fragment = openUsers()
        waitUntil("Bob listed first") { names(fragment).firstOrNull()?.trim() == "Bob" }
        waitForText("Ada Admin")
    }

    @Test
    fun usersAreListedByLastNameInPagesOf50SearchedAndRetried() {
        val fragment = openUsers()
        // The search bar's first term, 200 ms after the list opens, loads the first page again; scrolling waits for that load.
        waitUntil("the first page, loaded again") {
            // Two GET /users calls mean that both the opening load and the search bar's reload
            // have been asked for.
            val asked = server.calls.count { it == "GET /users" } == 2
            idle()
            asked && !activity.findViewById<View>(R.id.search_loading_bar).isShown && names(fragment).size == 50
        }
        assertEquals(listOf("Ada Admin", "Alice Archer", "Bob Baker"), names(fragment).take(3))
        // A user without an avatar gets a whole row.
        waitUntil("the rows laid out") { (findText("Ada Admin")?.parent as View?)?.let { it.height >= 40 * it.resources.displayMetrics.density } == true }
        waitForText("A")
        waitUntil("the second page") {
            // Scrolls to the last row on every check, because the next page is asked for only at
            // the end of the list. 50 plus a second page of 15 gives 65.
            fragment.binding.usersRecyclerView.scrollToPosition(fragment.infiniteScroller.adapter().itemCount - 1)
            names(fragment).size == 65
        }
        fragment.binding.searchBar.editText.setText("Archer")
        waitUntil("the search result") { names(fragment) == listOf("Alice Archer") }
        val credentials = GlobalContext.get().get<UserCredentials>()
        val token = credentials.token
        credentials.token = "expired"
        fragment.binding.searchBar.editText.setText("Baker")
        // The failed search shows its error over an empty list.
        waitUntil("the error") { stateView(waitForText("Users could not be loaded. Check your connection.")).alpha == 1f && names(fragment).isEmpty() }
        // With the token restored, the retry repeats the Baker search, which now succeeds.
        credentials.token = token
        waitForText("Tap to retry").performClick()
        waitUntil("the retried search") { names(fragment) == listOf("Bob Baker") }
    }
}
