package unittest

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import api.ServerApi
import app.AppUiTest
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.util.view.SearchBar
import courses.CoursesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testreport.TestReportFragment

/** A test unit's start page in the unit screen, opened from the course search. */
@RunWith(RobolectricTestRunner::class)
class TestStartPageTest : AppUiTest() {

    private fun view(id: Int): View = activity.findViewById(id)

    private fun waitForSheetText(text: String) =
        waitUntil("sheet \"$text\"") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { findText(text, it) } != null }

    private fun openTest(name: String) {
        startApp()
        signIn("acme", "alice", "alice123")
        view(R.id.toolbar_left_button).performClick()
        waitForText("Search courses")
        (activity.supportFragmentManager.findFragmentById(R.id.main_container) as CoursesFragment)
            .requireView().findViewById<SearchBar>(R.id.search_bar).editText.setText(name.substringBefore(" "))
        (waitForText(name).parent as View).performClick()
        waitUntil("the start page of $name") { activity.findViewById<View>(R.id.progress_score) != null }
    }

    @Test
    fun aFailedAttemptShowsScoreAttemptsLeftAndFeedback() {
        openTest("Safety quiz")
        waitForText("33%")
        waitForText("2 attempts remaining")
        waitForText("Last attempted on 2024-03-05T09:00:00Z")
        assertTrue(view(R.id.button_retry).isShown)
        view(R.id.button_feedback).performClick()
        waitForSheetText("Review the safety rules and try again.")
    }

    @Test
    fun aNewTestShowsItsTimeLimitAndDescription() {
        openTest("Exit exam")
        waitForText("15 minutes to complete")
        assertTrue(view(R.id.edit_password).isShown)
        assertTrue(!view(R.id.group_score).isShown && !view(R.id.button_retry).isShown)
        view(R.id.button_description).performClick()
        waitForSheetText("Two questions on leaving the building safely.")
    }

    @Test
    fun aWrongPasswordIsRefusedAndTheRightOneStartsTheTest() {
        openTest("Exit exam")
        val password = view(R.id.edit_password) as EditText
        password.setText("fire")
        password.onEditorAction(EditorInfo.IME_ACTION_GO)
        waitUntil("the refusal") { password.isEnabled && !view(R.id.image_password_status).isShown }
        val api = GlobalContext.get().get<ServerApi>()
        assertEquals(false, api.fetchDetailById(1006, 101).blockingFirst().testStatus?.showedTests)
        password.setText("drill")
        waitForText("Start test").performClick()
        waitUntil("the started test") { api.fetchDetailById(1006, 101).blockingFirst().testStatus?.showedTests == true }
    }

    @Test
    fun theReportShowsEachQuestionWithTheGivenAnswerRightOrWrong() {
        openTest("Safety quiz")
        view(R.id.button_answers).performClick()
        var html: String? = null
        waitUntil("the report") {
            val report = activity.supportFragmentManager.findFragmentById(R.id.main_container) as? TestReportFragment
            html = report?.viewModel?.state?.webView?.let { shadowOf(it).lastLoadData?.data }
            html != null
        }
        val blocks = html!!.split("class=\"report\"").drop(1)
        assertEquals(3, blocks.size)
        for ((i, mark) in listOf("Question 1" to "Correct", "Question 2" to "Incorrect", "Question 3" to "Incorrect").withIndex()) {
            assertTrue(blocks[i], blocks[i].contains(mark.first) && blocks[i].contains(">${mark.second}</span>"))
        }
        assertTrue(blocks[0].contains("Which number do you call in an emergency?</p>") && blocks[0].contains("class=\"highlight \"><span class=\"icon-selected\"></span>112</p>"))
        assertTrue(blocks[1].contains("class=\"highlight \"><span class=\"icon-selected\"></span>Blocked exits</p>"))
        assertTrue(blocks[1].contains("<p class=\"\"><span class=\"icon-unselected\"></span>Overloaded sockets</p>"))
    }
}
