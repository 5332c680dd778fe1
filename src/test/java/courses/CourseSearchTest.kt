package courses

import app.AppUiTest
import com.ixnolor.android.application.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The course search: courses and units found, and recent searches. */
@RunWith(RobolectricTestRunner::class)
class CourseSearchTest : AppUiTest() {

    @Test
    fun findsCoursesAndUnitsAndKeepsRecentSearches() {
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
    }
}
