/*
 * Drives the course list through the real app against a StubServer whose seed is edited before
 * every test, then checks titles, state views, dialogs and layout. Helpers sign in, find
 * CourseListFragment as a child of the fragment in main_container and read titles straight from
 * the adapter, marking category headers with "#". Steps that reach the server are followed by a
 * condition wait rather than one idle, since answers arrive later. The replacement server must be
 * running, and the base URL property must point at it, before any test calls startApp.
 */
package courselist

import accounts.UserCredentials
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ServerApi
import app.AppUiTest
import app.courses.units.AuthService
import app.ui.ErrorStateView
import com.ixnolor.android.core.platform.data.entities.generated.course.CourseJson
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.ixnolor.android.application.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

/** The course list: loading, refresh, errors, sorting, layout, opening and resuming courses. */
@RunWith(RobolectricTestRunner::class)
class CourseListTest : AppUiTest() {

    /**
     * The seed plus a course of alice's that starts in 2099, one taken after Workplace Safety and a user, erin, without courses;
     * alice last accessed Workplace Safety on 2024-03-05, Leadership Workshop on 2024-04-01 and Advanced Finance on 2024-05-01.
     */
    @Before
    fun startServerWithMoreCourses() {
        // The inherited server is stopped so that a new one can start from the edited seed
        // instead.
        server.stop()
        val data = JsonParser.parseString(File("stubs/stubserver/seed.json").readText()).asJsonObject
        // User 2 becomes a learner of course 103, and the availability window makes that course
        // not yet started.
        data.getAsJsonArray("courses").map { it.asJsonObject }.first { it["id"].asInt == 103 }.apply {
            add("learners", JsonArray().apply { add(2) })
            add("availability", JsonParser.parseString("""{"starts_at": "2099-01-01T00:00:00Z", "ends_at": "2099-12-31T00:00:00Z"}"""))
        }
        // Course 102 now requires course 101, which is what the prerequisite dialogs below name.
        data.getAsJsonArray("courses").map { it.asJsonObject }.first { it["id"].asInt == 102 }.add("prerequisite_course_ids", JsonArray().apply { add(101) })
        // These progress rows give user 2 access times on units of two more courses, and those
        // times set the last-accessed order.
        data.getAsJsonArray("progress").add(JsonParser.parseString("""{"user_id": 2, "unit_id": 2001, "status": "in_progress", "viewed_at": "2024-04-01T09:00:00Z"}"""))
        data.getAsJsonArray("progress").add(JsonParser.parseString("""{"user_id": 2, "unit_id": 3001, "status": "in_progress", "viewed_at": "2024-05-01T09:00:00Z"}"""))
        data.getAsJsonArray("users").add(JsonParser.parseString(
            """{"id": 7, "domain": "acme", "branch": 1, "username": "erin", "password": "erin123", "role": "learner", "active": true, "terms_accepted": true}"""))
        // StubServer.start takes a File, so the edited JSON goes to a temp file that is deleted
        // when the JVM exits.
        val seed = File.createTempFile("seed", ".json").apply { writeText(data.toString()); deleteOnExit() }
        server = StubServer.start(seed)
        // Set after the new server is up, so the app started in each test talks to this seed.
        System.setProperty(app.config.AppConfig.BASE_URL_PROPERTY, server.baseUrl)
    }

    /**
     * Returns only once the sort label and, by default, a course title are shown, so the list has
     * loaded; pass null for a user whose list stays empty.
     */
    private fun showCourseList(user: String = "alice", waitFor: String? = "Advanced Finance"): CourseListFragment {
        startApp()
        signIn("acme", user, "${user}123")
        waitForText("Sorted by name")
        if (waitFor != null) waitForText(waitFor)
        return courseList()
    }

    /**
     * Looked up afresh on each call, because a tab change or a restart replaces the fragment that
     * an earlier reference points to.
     */
    private fun courseList() =
        activity.supportFragmentManager.findFragmentById(R.id.main_container)!!.childFragmentManager.findFragmentById(R.id.dashboard_container) as CourseListFragment

    private fun selectTab(id: Int) {
        // Setting the selected id runs the navigation's selection handling as a tap would; idle
        // then lets the fragment transaction run.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = id
        idle()
    }

    private fun waitForDialog(text: String) = waitUntil("a dialog saying \"$text\"") {
        // Only the latest dialog is searched, and only while it is showing, so an earlier
        // dismissed dialog with the same text does not count.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { findText(text, it) } != null
    }

    /**
     * Flattens the adapter's items to strings, so that a whole list, headers included, can be
     * compared in one assertEquals.
     */
    private fun titles(fragment: CourseListFragment) = fragment.coursesAdapter.courses.map {
        when (it) { is model.ListItem.CourseItem -> it.course.title; is model.ListItem.CategoryItem -> "#" + it.category.name }
    }

    /** Sorts by category from the sort menu, which the toolbar opens; a sort lists the stored courses. */
    private fun sortByCategory(fragment: CourseListFragment) {
        fragment.binding.toolbarTop.performClick()
        waitUntil("the sort menu") { fragment.binding.menuSortCourses.container.isShown }
        fragment.binding.menuSortCourses.sortCategoryButton.performClick()
        waitUntil("the stored courses by category") {
            // Passes only when the first row is the Compliance header and no course is still a
            // CourseJson, so every row comes from stored courses.
            titles(fragment).firstOrNull() == "#Compliance" && fragment.coursesAdapter.courses.all { (it as? model.ListItem.CourseItem)?.course?.course !is CourseJson }
        }
    }

    /**
     * Several ErrorStateViews can sit in the container; the one holding the text is chosen, and
     * first throws if none holds it.
     */
    private fun stateView(fragment: CourseListFragment, text: String) =
        (0 until fragment.binding.courseListContainer.childCount).map { fragment.binding.courseListContainer.getChildAt(it) }
            .filterIsInstance<ErrorStateView>().first { findText(text, it) != null }

    private fun row(fragment: CourseListFragment, title: String): RecyclerView.ViewHolder {
        // Scrolling first makes the RecyclerView bind a holder for a row that is off screen, which
        // findViewHolderForAdapterPosition needs before it returns non-null.
        val position = fragment.coursesAdapter.courses.indexOfFirst { (it as? model.ListItem.CourseItem)?.course?.title == title }
        fragment.binding.recyclerViewCourses.scrollToPosition(position)
        waitUntil("the row of $title") { fragment.binding.recyclerViewCourses.findViewHolderForAdapterPosition(position) != null }
        return fragment.binding.recyclerViewCourses.findViewHolderForAdapterPosition(position)!!
    }

    @Test
    fun listsMyCoursesSortedByName() {
        val fragment = showCourseList()
        // The name sort adds no headers, so the three courses come alphabetically with nothing
        // between them.
        assertEquals(listOf("Advanced Finance", "Leadership Workshop", "Workplace Safety"), titles(fragment))
    }

    @Test
    fun pullToRefreshLoadsTheCoursesAgain() {
        val fragment = showCourseList()
        var requests = 0
        // Swaps in a listener that counts visible states, so the wait below cannot pass on
        // isRefreshing before the reload has begun.
        fragment.viewsHandler.listener = { state, _, _, _ -> if (state.isVisible) requests++ }
        pullToRefresh(fragment)
        waitUntil("the refresh to finish") { requests > 0 && !fragment.binding.swipeRefreshLayout.isRefreshing }
        // The reload keeps the same three courses, with no headers under the name sort.
        assertEquals(3, titles(fragment).size)
    }

    @Test
    fun showsTheEmptyState() {
        val fragment = showCourseList(user = "erin", waitFor = null)
        // Shown state is judged by alpha, which reaches 1 when a state view is shown and 0 when it
        // is hidden.
        waitUntil("the empty state") { stateView(fragment, "You have no courses yet").alpha == 1f }
    }

    @Test
    fun networkErrorThenTapToRetry() {
        // A start with a saved signed-in account goes straight to the main tabs; its session has
        // expired on the server, so the course list fails to load.
        GlobalContext.get().get<AuthService>().loginWithDomainAndCredentials("acme", null, "alice", "alice123").blockingLast()
        val credentials = GlobalContext.get().get<UserCredentials>()
        // The valid token is kept so it can be put back before the retry; only the first load
        // fails.
        val token = credentials.token
        credentials.token = "expired"
        startApp()
        waitForText("Sorted by name")
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.main_container)!!.childFragmentManager.findFragmentById(R.id.dashboard_container) as CourseListFragment
        // Fetched once before waiting, so the same view is watched both as it appears and as it
        // fades out.
        val error = stateView(fragment, "Courses could not be loaded. Check your connection.")
        waitUntil("the error state") { error.alpha == 1f }
        credentials.token = token
        // The retry text is searched within this error view only.
        findText("Tap to retry", error)!!.performClick()
        waitForText("Advanced Finance")
        // A successful retry fades the error view back to alpha 0.
        waitUntil("the error state to hide") { error.alpha == 0f }
    }

    private fun pullToRefresh(fragment: CourseListFragment) {
        // No drag is simulated: the spinner flag is set, and the library's private mListener is
        // read by reflection and called as a finished pull would call it.
        fragment.binding.swipeRefreshLayout.isRefreshing = true
        fragment.binding.swipeRefreshLayout.javaClass.getDeclaredField("mListener").apply { isAccessible = true }
            .get(fragment.binding.swipeRefreshLayout).let { it as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener }.onRefresh()
    }

    @Test
    fun sortsByCategoryWithHeaders() {
        val fragment = showCourseList()
        sortByCategory(fragment)
        waitForText("Sorted by category")
        waitUntil("category headers") {
            // Each header comes just before its courses, and the categories follow in name order.
            titles(fragment) == listOf("#Compliance", "Workplace Safety", "#Finance", "Advanced Finance", "#Management", "Leadership Workshop")
        }
        // A stored course keeps its units' statuses: 1 of 7 completed, Safety rules next.
        waitUntil("the stored progress") {
            (row(fragment, "Workplace Safety") as CoursesAdapter.ListViewHolder).listBinding.content.let {
                // One completed unit of seven is 100 × 1 / 7 ≈ 14.3, shown as 14%.
                it.progressPercentage.text.toString() == "14%" && it.buttonResume!!.text.toString() == "Resume: Safety rules"
            }
        }
        // The adapter's list changes on the main thread only, where the RecyclerView reads it.
        val shown = titles(fragment)
        // The category order Workplace Safety, Advanced Finance, Leadership Workshop is reversed
        // and passed without headers. The sleep runs no main-looper tasks, so an unchanged list
        // afterwards shows that setCourses posts its change rather than applying it at once.
        fragment.coursesAdapter.setCourses(fragment.coursesAdapter.courses.filterIsInstance<model.ListItem.CourseItem>().map { it.course }.reversed(), false)
        Thread.sleep(500)
        assertEquals(shown, titles(fragment))
        waitUntil("the new order") { titles(fragment) == listOf("Leadership Workshop", "Advanced Finance", "Workplace Safety") }

        // Last accessed is the server's order, most recently accessed first; the stored list keeps it after a tab change and a cold start.
        fragment.binding.toolbarTop.performClick()
        waitUntil("the sort menu") { fragment.binding.menuSortCourses.container.isShown }
        // The last-accessed order follows the seeded view times, newest first.
        fragment.binding.menuSortCourses.sortLastAccessedButton.performClick()
        waitForText("Sorted by last accessed")
        val lastAccessed = listOf("Advanced Finance", "Leadership Workshop", "Workplace Safety")
        waitUntil("the courses by last access") { titles(fragment) == lastAccessed }
        selectTab(R.id.tab_profile)
        // Leaving the tab and coming back rebuilds the list fragment, so the order must come from
        // stored data.
        selectTab(R.id.tab_courses)
        waitUntil("the courses by last access after a tab change") { titles(courseList()) == lastAccessed }
        startApp()
        waitForText("Sorted by last accessed")
        waitUntil("the courses by last access after a cold start") { titles(courseList()) == lastAccessed }
        // Workplace Safety viewed on another device comes first from a refresh, and stays first in the stored list.
        GlobalContext.get().get<ServerApi>().fetchResults(listOf(mapOf("unit_id" to 1002, "course_id" to 101))).blockingFirst()
        pullToRefresh(courseList())
        // Workplace Safety moves from last to first; the other two keep their relative order.
        waitUntil("the refreshed order") { titles(courseList()) == listOf("Workplace Safety", "Advanced Finance", "Leadership Workshop") }
        selectTab(R.id.tab_profile)
        selectTab(R.id.tab_courses)
        // After this second tab round trip the list comes from storage again, so this checks that
        // the refreshed order was saved.
        waitUntil("the stored refreshed order") { titles(courseList()) == listOf("Workplace Safety", "Advanced Finance", "Leadership Workshop") }
    }

    @Test
    fun switchesBetweenListAndGrid() {
        val fragment = showCourseList()
        fragment.binding.toolbarTop.rightButton.performClick()
        idle()
        // The right toolbar button toggles the span count of the same GridLayoutManager between 2
        // and 1.
        assertEquals(2, (fragment.binding.recyclerViewCourses.layoutManager as GridLayoutManager).spanCount)
        fragment.binding.toolbarTop.rightButton.performClick()
        idle()
        assertEquals(1, (fragment.binding.recyclerViewCourses.layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun toolbarLeftButtonOpensTheCourseSearch() {
        val fragment = showCourseList()
        fragment.binding.toolbarTop.leftButton.performClick()
        // The search screen is recognised by its title text.
        waitForText("Search courses")
    }

    @Test
    fun aCourseNotStartedYetExplainsWhy() {
        val fragment = showCourseList()
        sortByCategory(fragment)
        // The list is sorted by category first so that its rows come from stored courses; tapping
        // the course that has not started gives a dialog instead of opening it.
        row(fragment, "Advanced Finance").itemView.performClick()
        waitForDialog("This course has not started yet.")
    }

    @Test
    fun resumingAnUnavailableCourseShowsItsDialog() {
        val fragment = showCourseList()
        sortByCategory(fragment)
        (row(fragment, "Advanced Finance") as CoursesAdapter.ListViewHolder).listBinding.content.buttonResume.performClick()
        // Resume on the same course gives a different message from a tap on its row.
        waitForDialog("This course is not available at the moment.")
    }

    @Test
    fun resumingACourseOpensIt() {
        val fragment = showCourseList()
        // Resume makes the access check of a course's tap.
        (row(fragment, "Leadership Workshop") as CoursesAdapter.ListViewHolder).listBinding.content.buttonResume.performClick()
        waitForDialog("Complete the prerequisites first:\nWorkplace Safety")
        // as? yields null unless the details screen is in main_container, so this asserts that the
        // course stayed shut.
        assertEquals(null, activity.supportFragmentManager.findFragmentById(R.id.main_container) as? app.coursedetails.CourseDetailsFragment)
        (row(fragment, "Workplace Safety") as CoursesAdapter.ListViewHolder).listBinding.content.buttonResume.performClick()
        // The prerequisite course has no prerequisite of its own, so its Resume goes on to the
        // course details.
        waitUntil("the course details") { activity.supportFragmentManager.findFragmentById(R.id.main_container) is app.coursedetails.CourseDetailsFragment }
    }

    @Test
    fun aCourseWithAnUnmetPrerequisiteNamesIt() {
        val fragment = showCourseList()
        sortByCategory(fragment)
        row(fragment, "Leadership Workshop").itemView.performClick()
        // The dialog puts the title of the unmet prerequisite after a newline.
        waitForDialog("Complete the prerequisites first:\nWorkplace Safety")
    }
}
