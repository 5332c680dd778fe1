package app.unit

import android.view.View
import api.ServerApi
import app.AppUiTest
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

/** The unit screen, opened from a unit found by the course search. */
@RunWith(RobolectricTestRunner::class)
class UnitScreenTest : AppUiTest() {

    private fun view(id: Int): View = activity.findViewById(id)

    private fun title() = activity.findViewById<android.widget.TextView>(R.id.toolbar_title).text.toString()

    /** Signs in, searches [query] and taps the unit [unit] among the results. */
    private fun openUnit(user: String, query: String, unit: String) {
        startApp()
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
        waitUntil("both neighbours open") { view(R.id.button_previous).isEnabled && view(R.id.button_next).isEnabled }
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
    fun aLockedNeighbourCannotBeOpened() {
        openUnit("alice", "Leadership", "Leadership day")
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
        waitUntil("toolbars off screen") { top.bottom <= 0 && view(R.id.button_exit_full_screen).isShown }
        view(R.id.button_exit_full_screen).performClick()
        waitUntil("toolbars back") { top.top == 0 && !view(R.id.button_exit_full_screen).isShown }
    }

    @Test
    fun completingAUnitReportsItAndReloads() {
        openUnit("alice", "Safety", "Safety rules")
        waitForText("Complete").performClick()
        waitUntil("the completed unit without its button") { !view(R.id.button_unit).isShown }
        assertEquals("completed", GlobalContext.get().get<ServerApi>().fetchDetailById(1002, 101).blockingFirst().status)
    }

    @Test
    fun aTimedUnitCountsDown() {
        openUnit("carol", "Welcome", "Welcome video")
        waitUntil("the countdown") { findText("Completes in 4m 59s") != null || findText("Completes in 5m 0s") != null }
        assertTrue(view(R.id.progress_bar).isShown)
        assertFalse(view(R.id.button_unit).isEnabled)
    }
}
