/*
 * Signs in against a StubServer whose seed makes course 102 require course 101, then opens the
 * search from the course list's left toolbar button. It drives the search bar by setting its text.
 * The test checks that a query lists matching courses and units and that clearing it shows recent
 * searches, which can be tapped to run again. It also checks that prerequisite-blocked results
 * give the dialog while the search screen stays.
 */
package courses

import app.AppUiTest
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.ixnolor.android.application.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

/** The course search: courses and units found, and recent searches. */
@RunWith(RobolectricTestRunner::class)
class CourseSearchTest : AppUiTest() {

    @Test
    fun findsCoursesAndUnitsAndKeepsRecentSearches() {
        // Leadership Workshop is taken after Workplace Safety, which alice has not completed.
        server.stop()
        val data = JsonParser.parseString(File("stubs/stubserver/seed.json").readText()).asJsonObject
        data.getAsJsonArray("courses").map { it.asJsonObject }.first { it["id"].asInt == 102 }.add("prerequisite_course_ids", JsonArray().apply { add(101) })
        // The edited seed goes to a temp file, and the base URL property is set before startApp so
        // that the app talks to this server.
        server = StubServer.start(File.createTempFile("seed", ".json").apply { writeText(data.toString()); deleteOnExit() })
        System.setProperty(app.config.AppConfig.BASE_URL_PROPERTY, server.baseUrl)
        startApp()
        signIn("acme", "alice", "alice123")
        waitForText("Leadership Workshop")
        activity.findViewById<android.view.View>(R.id.toolbar_left_button).performClick()
        waitForText("Search courses")
        val search = activity.supportFragmentManager.findFragmentById(R.id.main_container) as CoursesFragment
        val bar = search.requireView().findViewById<com.ixnolor.android.core.application.util.view.SearchBar>(R.id.search_bar)
        bar.editText.setText("Safety")
        waitForText("Workplace Safety")
        waitForText("Safety quiz")
        bar.editText.setText("")
        waitForText("Recent search")
        (findText("Safety")!!.parent as android.view.View).performClick()
        waitForText("Workplace Safety")
        // A found course, or a unit of it, whose prerequisite is unmet gets the course list's dialog and stays shut.
        bar.editText.setText("Leadership")
        for (found in listOf("Leadership Workshop", "Leadership day")) {
            waitUntil("\"$found\" found") { findText(found, search.requireView()) != null }
            // Any earlier dialog is dismissed, so the wait below passes only on the dialog this
            // tap opens.
            ShadowDialog.getLatestDialog()?.dismiss()
            (findText(found, search.requireView())!!.parent as android.view.View).performClick()
            waitUntil("the prerequisite dialog") {
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { findText("Complete the prerequisites first:\nWorkplace Safety", it) } != null
            }
            // The search screen still fills main_container, so neither the course nor its unit was
            // opened.
            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_container) is CoursesFragment)
        }
    }
}
