/*
 * Opens units from the course search and checks the unit screen. It covers stepping between
 * neighbours, locked neighbours while offline, full screen, completion by button, by question, by
 * timer and by a SCORM run, and links in text content. openUnit sets the network, signs in,
 * searches, taps the result and waits for the unit pager titled with that unit. Later checks read
 * the toolbar title, the previous and next buttons, dialogs found through ShadowDialog, and unit
 * status fetched through ServerApi.
 */
package app.unit

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.Spannable
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import api.ServerApi
import app.AppUiTest
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import stubserver.StubServer
import java.io.File
import org.koin.core.context.GlobalContext
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.util.view.SearchBar
import courses.CoursesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The unit screen, opened from a unit found by the course search. */
@RunWith(RobolectricTestRunner::class)
class UnitScreenTest : AppUiTest() {

    private fun view(id: Int): View = activity.findViewById(id)

    /**
     * The toolbar title names the unit shown; tests compare it to follow moves between units.
     */
    private fun title() = activity.findViewById<android.widget.TextView>(R.id.toolbar_title).text.toString()

    /** Signs in, searches [query] and taps the unit [unit] among the results; the device has a network when [online]. */
    private fun openUnit(user: String, query: String, unit: String, online: Boolean = true) {
        // Offline runs skip this and leave the network as the test environment sets it.
        if (online) {
            val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
            shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            })
        }
        startApp()
        // The password is the user name followed by 123, as for every account used here.
        signIn("acme", user, "${user}123")
        view(R.id.toolbar_left_button).performClick()
        waitForText("Search courses")
        (activity.supportFragmentManager.findFragmentById(R.id.main_container) as CoursesFragment)
            .requireView().findViewById<SearchBar>(R.id.search_bar).editText.setText(query)
        (waitForText(unit).parent as View).performClick()
        waitUntil("the unit screen of $unit") { activity.findViewById<View>(R.id.view_pager_unit)?.isShown == true && title() == unit }
    }

    @Test
    fun stepsThroughTheUnitsOfTheCourse() {
        openUnit("alice", "Safety", "Safety rules")
        waitUntil("the unit's content") {
            activity.findViewById<android.widget.TextView>(R.id.text_unit_content)?.text?.contains("Keep exits clear. Report hazards.") == true
        }
        assertEquals(null, findText("Offline"))
        waitUntil("both neighbours open") { view(R.id.button_previous).isEnabled && view(R.id.button_next).isEnabled }
        // Next leads to Fire drill and then to the test, whose title is its type; previous leads
        // back.
        view(R.id.button_next).performClick()
        waitUntil("the next unit") { title() == "Fire drill" }
        waitUntil("next enabled") { view(R.id.button_next).isEnabled }
        view(R.id.button_next).performClick()
        waitUntil("the test, titled by its type") { title() == "Test" }
        waitUntil("previous enabled") { view(R.id.button_previous).isEnabled }
        view(R.id.button_previous).performClick()
        waitUntil("back at the SCORM unit") { title() == "Fire drill" }
    }

    @Test
    fun aLockedNeighbourCannotBeOpenedAndOfflineIsShown() {
        openUnit("alice", "Leadership", "Leadership day", online = false)
        waitForText("Offline")
        // Idles, sleeps 300 ms and idles again, so background work can post its results before the
        // buttons are checked.
        idle()
        Thread.sleep(300)
        idle()
        assertFalse(view(R.id.button_previous).isEnabled)
        assertFalse(view(R.id.button_next).isEnabled)
    }

    @Test
    fun fullScreenHidesBothToolbarsUntilExited() {
        openUnit("alice", "Safety", "Safety rules")
        val top = view(R.id.toolbar_top)
        waitUntil("the full-screen button") { top.findViewById<View>(R.id.toolbar_right_button).isShown }
        top.findViewById<View>(R.id.toolbar_right_button).performClick()
        // Full screen moves the top toolbar off screen, with its bottom at or below 0, and shows
        // an exit button. Exiting brings its top back to 0.
        waitUntil("toolbars off screen") { top.bottom <= 0 && view(R.id.button_exit_full_screen).isShown }
        view(R.id.button_exit_full_screen).performClick()
        waitUntil("toolbars back") { top.top == 0 && !view(R.id.button_exit_full_screen).isShown }
    }

    @Test
    fun completingAUnitReportsItAndReloads() {
        // Workplace Safety taken in order: Fire drill opens once Safety rules is completed.
        server.stop()
        val data = JsonParser.parseString(File("stubs/stubserver/seed.json").readText()).asJsonObject
        // Sets the first course's traversal rule to sequential and restarts the server from a
        // temporary copy. The base URL property points the app at that server before it starts.
        data.getAsJsonArray("courses")[0].asJsonObject.getAsJsonObject("rules").addProperty("traversal_rule", "sequential")
        server = StubServer.start(File.createTempFile("seed", ".json").apply { writeText(data.toString()); deleteOnExit() })
        System.setProperty(app.config.AppConfig.BASE_URL_PROPERTY, server.baseUrl)
        openUnit("alice", "Safety", "Safety rules")
        waitUntil("previous enabled") { view(R.id.button_previous).isEnabled }
        // With the sequential rule, the next unit stays locked until Safety rules is completed.
        assertFalse(view(R.id.button_next).isEnabled)
        waitForText("Complete").performClick()
        // After completion the unit button hides, the server shows unit 1002 as completed, and
        // next becomes enabled.
        waitUntil("the completed unit without its button") { !view(R.id.button_unit).isShown }
        assertEquals("completed", GlobalContext.get().get<ServerApi>().fetchDetailById(1002, 101).blockingFirst().status)
        waitUntil("next enabled after the completion") { view(R.id.button_next).isEnabled }
    }

    /** The shown view whose text is exactly text in a shown dialog (a sheet), once there is one. */
    private fun sheetText(text: String): android.widget.TextView {
        // Searches the window of every showing dialog and returns the first match. find runs once
        // more after the wait to hand back the view.
        fun find() = ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { findText(text, it.window!!.decorView) }
        waitUntil("sheet \"$text\"") { find() != null }
        return find()!!
    }

    @Test
    fun aQuestionUnitIsCompletedByTheRightAnswerInItsSheet() {
        openUnit("alice", "Reading", "Reading list")
        // Sleeping 2100 ms makes at least 2 s pass since the unit started, which the time_spent
        // check below expects.
        Thread.sleep(2100)
        waitForText("Answer the question to continue").performClick()
        sheetText("Which book is about motivation?")
        sheetText("Leaders Eat Last").performClick()
        sheetText("Submit answer").performClick()
        sheetText("Wrong answer")
        sheetText("Drive is about what motivates us.")
        // Back closes the explanation sheet. The wrong choice is tapped again and Drive chosen,
        // then the submit button, still labelled Wrong answer, is found two parents up and
        // clicked.
        activity.onBackPressed()
        sheetText("Leaders Eat Last").performClick()
        sheetText("Drive").performClick()
        ((sheetText("Wrong answer").parent as View).parent as com.ixnolor.android.core.application.ui.questions.QuestionSubmitButton).morphableButton!!.performClick()
        waitUntil("the unit completed") { GlobalContext.get().get<ServerApi>().fetchDetailById(2002, 102).blockingFirst().status == "completed" }
        // The time spent counts from the unit's start, 2 s before the answer.
        val unit = GlobalContext.get().get<OkHttpClient>().newCall(Request.Builder().url(GlobalContext.get().get<Retrofit>().baseUrl().resolve("courses/102/units/2002")!!).build()).execute()
        assertTrue(JsonParser.parseString(unit.body!!.string()).asJsonObject["time_spent"].asInt >= 2)
    }

    @Test
    fun aTimedUnitCountsDown() {
        openUnit("carol", "Welcome", "Welcome video")
        // Either the full 5m 0s or one second less is accepted, depending on when the label is
        // first read.
        waitUntil("the countdown") { findText("Completes in 4m 59s") != null || findText("Completes in 5m 0s") != null }
        assertTrue(view(R.id.progress_bar).isShown)
        assertTrue((view(R.id.video_container) as android.view.ViewGroup).getChildAt(0) is com.google.android.exoplayer2.ui.StyledPlayerView)
        assertFalse(view(R.id.button_unit).isEnabled)
        // The time runs out while the page is not shown (its presenter serves no unit); shown again, the unit completes.
        val screen = activity.supportFragmentManager.findFragmentById(R.id.main_container) as UnitFragment
        val page = screen.getCurrentUnitFragment()!!.childFragmentManager.findFragmentById(R.id.unit_page_content) as app.unit.fragment.UnitFragment
        // Detaching the controller leaves the page with no unit to serve. Meanwhile the start time
        // moves 300 back, the 5m 0s of the countdown, so the limit has already run out.
        screen.controller!!.detach()
        page.unitState.startTime = time.currentTimestamp() - 300
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        // Setting currentUnit again serves the page, and 3 s of main looper time lets it complete
        // unit 1001.
        screen.controller!!.currentUnit = page.unitState.currentUnit()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        waitUntil("the timed unit completed") { GlobalContext.get().get<ServerApi>().fetchDetailById(1001, 101).blockingFirst().status == "completed" }
    }

    /** Taps the link [text] of the unit's content as a finger does: down and up on it. */
    private fun tapLink(text: String) {
        val view = activity.findViewById<android.widget.TextView>(R.id.text_unit_content)
        // Going one character into the link puts the point inside it. If the text is missing,
        // indexOf gives -1 and the offset becomes 0.
        val offset = view.text.indexOf(text) + 1
        val line = view.layout.getLineForOffset(offset)
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val x = at[0] + view.totalPaddingLeft + view.layout.getPrimaryHorizontal(offset)
        // y is the middle of the line: a line with top 40 and bottom 80 gives 60, plus the padding
        // and the view's position on screen.
        val y = at[1] + view.totalPaddingTop + (view.layout.getLineTop(line) + view.layout.getLineBottom(line)) / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down and up are fed straight to the view's movement method, with the view's text as
            // the Spannable.
            view.movementMethod.onTouchEvent(view, view.text as Spannable, MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        idle()
    }

    /**
     * NATIVE graphics gives the text layout real positions for the coordinates that tapLink
     * computes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun linksInUnitContentOpenInTheAppOrAsIntents() {
        openUnit("alice", "Safety", "Safety rules")
        waitUntil("the links") { activity.findViewById<android.widget.TextView>(R.id.text_unit_content)?.text?.contains("Scanner") == true }
        tapLink("Hazard guide")
        // A web link opens in the in-app web view, titled by its host.
        waitUntil("the in-app web view") { title() == "example.org" }
        assertEquals("https://example.org/hazards", shadowOf(view(R.id.web_view_file) as WebView).lastLoadedUrl)
        activity.onBackPressed()
        waitUntil("back on the unit") { title() == "Safety rules" }
        val app = shadowOf(activity.application)
        tapLink("Course page")
        // The course link is started as an activity that carries the app's deep link.
        assertEquals("ixnolor://courses/101", app.nextStartedActivity.dataString)
        tapLink("Scanner")
        val intent = app.nextStartedActivity
        assertEquals("zxing", intent.scheme)
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE))
        // A link with a foreign scheme goes out as a browsable intent with no component, leaving
        // the system to resolve it.
        assertEquals(null, intent.component)
    }

    @Test
    fun aScormRunIsReportedWhenItFinishes() {
        openUnit("alice", "Fire", "Fire drill")
        val web = view(R.id.web_view_unit) as WebView
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/scorm/fire-drill/index.html"))
        // The page's JavaScript interface registered as API is fetched and called as a SCORM page
        // would: first the lesson status is set, then the run is finished.
        val api = shadowOf(web).getJavascriptInterface("API") as app.webunit.WebUnitPresenter.ScormApi
        api.LMSSetValue("cmi.core.lesson_status", "passed")
        api.LMSFinish("")
        waitUntil("the SCORM unit completed") {
            GlobalContext.get().get<ServerApi>().fetchDetailById(1003, 101).blockingFirst().status == "completed"
        }
    }

    @Test
    fun aFailedScormRunIsReportedWithoutAFullScore() {
        openUnit("alice", "Fire", "Fire drill")
        val api = shadowOf(view(R.id.web_view_unit) as WebView).getJavascriptInterface("API") as app.webunit.WebUnitPresenter.ScormApi
        api.LMSSetValue("cmi.core.lesson_status", "failed")
        api.LMSFinish("")
        waitUntil("the SCORM unit failed") { GlobalContext.get().get<ServerApi>().fetchDetailById(1003, 101).blockingFirst().status == "failed" }
        // A failed run is expected to leave the unit failed, with a score of 0.
        assertEquals(0f, GlobalContext.get().get<ServerApi>().fetchDetailById(1003, 101).blockingFirst().score)
    }
}
