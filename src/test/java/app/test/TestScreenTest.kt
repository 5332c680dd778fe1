/*
 * Takes the Exit exam through the app's test screen. startExitExam signs in online, finds the unit
 * by search, enters its password and starts the test, ending on page one of two. The tests answer
 * page by page, let a one-minute limit run out, submit while the server fails and check that the
 * sync sends the attempt later, and confirm that leaving asks first. Results are read back through
 * ServerApi.
 */
package app.test

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import api.ServerApi
import app.AppUiTest
import app.config.AppConfig
import com.google.gson.JsonParser
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.ui.questions.QuestionSubmitButton
import com.ixnolor.android.core.application.util.view.SearchBar
import courses.CoursesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.time.Duration

/** Taking a test in the test screen, started from its start page in the unit screen. */
@RunWith(RobolectricTestRunner::class)
class TestScreenTest : AppUiTest() {

    private fun view(id: Int): View = activity.findViewById(id)

    /**
     * Looks only in the latest dialog and only while it is showing, so a dismissed sheet no longer
     * matches.
     */
    private fun waitForSheetText(text: String) =
        waitUntil("sheet \"$text\"") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { findText(text, it) } != null }

    private fun startExitExam() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The active network gets the INTERNET capability before the app starts, so the app begins
        // online.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        startApp()
        signIn("acme", "alice", "alice123")
        view(R.id.toolbar_left_button).performClick()
        waitForText("Search courses")
        (activity.supportFragmentManager.findFragmentById(R.id.main_container) as CoursesFragment)
            .requireView().findViewById<SearchBar>(R.id.search_bar).editText.setText("Exit")
        (waitForText("Exit exam").parent as View).performClick()
        waitUntil("the password field") { activity.findViewById<View>(R.id.edit_password)?.isShown == true }
        (view(R.id.edit_password) as EditText).setText("drill")
        waitForText("Start test").performClick()
        waitForText("1 / 2")
    }

    /** Runs the main looper for [seconds]. */
    private fun pass(seconds: Int) {
        // Real time passes: pass(31) loops for 31000 ms, idling the main looper every 50 ms.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) { idle(); Thread.sleep(50) }
    }

    /**
     * The click goes to the morphable button inside QuestionSubmitButton, not to the wrapper
     * itself.
     */
    private fun submit() = (view(R.id.question_submit) as QuestionSubmitButton).morphableButton!!.performClick()

    @Test
    fun answersPageByPageWithLockedAnswersAndFinishes() {
        startExitExam()
        assertTrue(view(R.id.progress_count_down).isShown)
        // Submitting with nothing chosen is expected to ask for an answer.
        waitForText("Submit answer").performClick()
        waitForText("Please give an answer")
        findText("At your desk")!!.performClick()
        submit()
        waitForText("Wrong answer")
        waitForSheetText("The assembly point is in the car park.")
        // Dismissing the explanation sheet returns to the page. The wrong choice is tapped again
        // and the right one chosen before submitting.
        ShadowDialog.getLatestDialog().dismiss()
        findText("At your desk")!!.performClick()
        findText("At the assembly point")!!.performClick()
        submit()
        waitForText("2 / 2")
        findText("No")!!.performClick()
        waitForText("Submit test").performClick()
        val api = GlobalContext.get().get<ServerApi>()
        waitForText("100%")
        val unit = api.fetchDetailById(1006, 101).blockingFirst()
        // The server is expected to record the unit as completed with a score of 100.
        assertEquals("completed" to 100f, unit.status to unit.score)
    }

    @Test
    fun theAnswersGoWhenTheTimeRunsOut() {
        // The seed with a time limit of one minute on the Exit exam.
        server.stop()
        // The seed is read, unit 1006 of the first course gets a one-minute limit, and a new
        // server starts from a temporary copy. The base URL property must point at that server
        // before the app starts.
        val data = JsonParser.parseString(File("stubs/stubserver/seed.json").readText()).asJsonObject
        data.getAsJsonArray("courses")[0].asJsonObject.getAsJsonArray("units").map { it.asJsonObject }.first { it["id"].asInt == 1006 }.addProperty("duration_minutes", 1)
        server = StubServer.start(File.createTempFile("seed", ".json").apply { writeText(data.toString()); deleteOnExit() })
        System.setProperty(AppConfig.BASE_URL_PROPERTY, server.baseUrl)
        startExitExam()
        findText("At the assembly point")!!.performClick()
        submit()
        waitForText("2 / 2")
        findText("No")!!.performClick()
        // The bar counts down; at the end the answers of every page go, the shown page's included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue((view(R.id.progress_count_down) as ProgressBar).progress in 1..99)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        val api = GlobalContext.get().get<ServerApi>()
        waitUntil("the sent attempt") { api.fetchDetailById(1006, 101).blockingFirst().attempts == 1 }
        val unit = api.fetchDetailById(1006, 101).blockingFirst()
        assertEquals("completed" to 100f, unit.status to unit.score)
    }

    @Test
    fun aTestFinishedWhileTheServerFailsIsKeptAndSentByTheSync() {
        startExitExam()
        findText("At the assembly point")!!.performClick()
        submit()
        waitForText("2 / 2")
        findText("No")!!.performClick()
        // The server refuses calls from here, so the submission fails and the result has to wait
        // for the sync.
        server.upgradeRequired = true
        waitForText("Submit test").performClick()
        waitUntil("the test screen closed") { findText("2 / 2") == null }
        activity.onBackPressed()
        activity.onBackPressed()
        waitUntil("the main tabs") { activity.findViewById<View>(R.id.bottom_navigation)?.isShown == true }
        // The sync fails too, and tries again 30 s later, once the server works.
        pass(2)
        server.upgradeRequired = false
        val api = GlobalContext.get().get<ServerApi>()
        // Null attempts count as 0. No attempt is on the server until the sync runs about 30 s
        // later.
        assertEquals(0, api.fetchDetailById(1006, 101).blockingFirst().attempts ?: 0)
        pass(31)
        val unit = api.fetchDetailById(1006, 101).blockingFirst()
        assertEquals(Triple("completed", 100f, 1), Triple(unit.status, unit.score, unit.attempts))
    }

    @Test
    fun leavingAsksFirst() {
        startExitExam()
        activity.onBackPressed()
        waitForSheetText("Leave the test?")
        // Exit is searched for only inside the sheet's window, not on the test screen behind it.
        findText("Exit", ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        waitUntil("the start page again") { activity.findViewById<View>(R.id.edit_password)?.isShown == true }
        assertEquals(null, findText("1 / 2"))
    }
}
