/*
 * Signs in, searches the courses by the first word of a test's name and opens its start page, then
 * checks what that page shows for failed, new, snapshot-guarded and survey units, and the report
 * HTML its answers button opens. Two tests stop the shared server and restart it from a changed
 * copy of the seed file, setting the app's base URL to it before the app starts. Server state is
 * checked by blocking on ServerApi's fetchDetailById, with ServerApi taken from the Koin
 * container.
 */
package unittest

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import testreport.TestReportFragment
import java.io.File

/** A test unit's start page in the unit screen, opened from the course search. */
@RunWith(RobolectricTestRunner::class)
class TestStartPageTest : AppUiTest() {

    private fun view(id: Int): View = activity.findViewById(id)

    /**
     * Only the latest shown dialog's view tree is searched, so text in an earlier sheet underneath
     * is not found.
     */
    private fun waitForSheetText(text: String) =
        waitUntil("sheet \"$text\"") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { findText(text, it) } != null }

    /**
     * Only the first word of the name is typed into the search bar; the clicked row is the name
     * label's parent, and the start page counts as open once progress_score exists.
     */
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
        // The unit screen's own Retry starts the next attempt too.
        val api = GlobalContext.get().get<ServerApi>()
        // Before the unit button is pressed the unit's showedTests reads false; the wait then
        // re-reads it with blocking calls until it turns true.
        assertEquals(false, api.fetchDetailById(1004, 101).blockingFirst().testStatus?.showedTests)
        view(R.id.button_unit).performClick()
        waitUntil("the retried test") { api.fetchDetailById(1004, 101).blockingFirst().testStatus?.showedTests == true }
    }

    @Test
    fun answersShownOnPassStayHiddenAfterAFailedAttempt() {
        // The server is restarted from a temp copy of the seed in which unit 1004 loses
        // show_given_answers and gets show_answers_on_pass; the base URL property is set before
        // openTest starts the app, so the app talks to the new server.
        server.stop()
        val data = JsonParser.parseString(File("stubs/stubserver/seed.json").readText()).asJsonObject
        data.getAsJsonArray("courses")[0].asJsonObject.getAsJsonArray("units").map { it.asJsonObject }.first { it["id"].asInt == 1004 }
            .getAsJsonObject("test_settings").apply { remove("show_given_answers"); addProperty("show_answers_on_pass", true) }
        server = StubServer.start(File.createTempFile("seed", ".json").apply { writeText(data.toString()); deleteOnExit() })
        System.setProperty(AppConfig.BASE_URL_PROPERTY, server.baseUrl)
        openTest("Safety quiz")
        waitForText("33%")
        // After a failed attempt Retry is offered but the answers button stays hidden.
        assertTrue(view(R.id.button_retry).isShown && !view(R.id.button_answers).isShown)
    }

    @Test
    fun aNewTestShowsItsTimeLimitAndDescription() {
        openTest("Exit exam")
        waitForText("15 minutes to complete")
        assertTrue(view(R.id.edit_password).isShown)
        // A new test asks for its password and shows no score, no Retry and no snapshot prompt.
        assertTrue(!view(R.id.group_score).isShown && !view(R.id.button_retry).isShown && !view(R.id.group_snapshot_permissions).isShown)
        view(R.id.button_description).performClick()
        waitForSheetText("Two questions on leaving the building safely.")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview decodes the snapshot
    fun aSnapshotTestShowsTheCameraOnceItIsAllowed() {
        // The seed with the Exit exam asking a snapshot in place of its password.
        server.stop()
        val data = JsonParser.parseString(File("stubs/stubserver/seed.json").readText()).asJsonObject
        data.getAsJsonArray("courses")[0].asJsonObject.getAsJsonArray("units").map { it.asJsonObject }.first { it["id"].asInt == 1006 }.run {
            remove("password")
            getAsJsonObject("test_settings").apply { addProperty("require_password", false); addProperty("require_snapshot", true) }
        }
        server = StubServer.start(File.createTempFile("seed", ".json").apply { writeText(data.toString()); deleteOnExit() })
        System.setProperty(AppConfig.BASE_URL_PROPERTY, server.baseUrl)
        openTest("Exit exam")
        // Without the camera permission the prompt is shown and the snapshot group is hidden.
        waitUntil("the camera prompt") { view(R.id.group_snapshot_permissions).isShown && !view(R.id.group_snapshot).isShown }
        // The camera allowed (in the settings), a tap on the prompt takes the snapshot.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // The permission is granted before the tap, so the tap leads to the snapshot; the wait
        // needs both the preview and an enabled unit button.
        view(R.id.text_snapshot_permissions).performClick()
        waitUntil("the snapshot") { view(R.id.image_snapshot_preview).isShown && view(R.id.button_unit).isEnabled }
        assertTrue(!view(R.id.group_snapshot_permissions).isShown)
    }

    @Test
    fun aWrongPasswordIsRefusedAndTheRightOneStartsTheTest() {
        openTest("Exit exam")
        val password = view(R.id.edit_password) as EditText
        password.setText("fire")
        password.onEditorAction(EditorInfo.IME_ACTION_GO)
        // A refused password re-enables the field with no status image, and the server still
        // reports showedTests false, so no attempt started.
        waitUntil("the refusal") { password.isEnabled && !view(R.id.image_password_status).isShown }
        val api = GlobalContext.get().get<ServerApi>()
        assertEquals(false, api.fetchDetailById(1006, 101).blockingFirst().testStatus?.showedTests)
        password.setText("drill")
        // The right password is then submitted with the Start test button instead of the keyboard
        // action.
        waitForText("Start test").performClick()
        waitUntil("the started test") { api.fetchDetailById(1006, 101).blockingFirst().testStatus?.showedTests == true }
    }

    /** The report the start page's answers button opens, as HTML. */
    private fun reportHtml(): String {
        // The report fragment's web view gets its HTML through loadData; lastLoadData stays null
        // until then, so the wait ends at the first loaded page and returns its data.
        view(R.id.button_answers).performClick()
        var html: String? = null
        waitUntil("the report") {
            val report = activity.supportFragmentManager.findFragmentById(R.id.main_container) as? TestReportFragment
            html = report?.viewModel?.state?.webView?.let { shadowOf(it).lastLoadData?.data }
            html != null
        }
        return html!!
    }

    @Test
    fun aSurveyIsAnsweredPageByPageSentAndItsAnswersShown() {
        openTest("Course feedback")
        waitForText("Start test").performClick()
        waitForText("1 / 2")
        // The survey is mandatory: a page without an answer is refused.
        waitForText("Submit answer").performClick()
        waitForText("Please give an answer")
        // Each pair is a statement and the option to pick on its row; the option is searched only
        // in the view right after the statement's label in the same parent, so equal labels on
        // other rows are not hit.
        val chosen = listOf("The rules were clear." to "Agree", "The quiz was fair." to "Neutral", "I feel safer at work." to "Disagree")
        for ((statement, option) in chosen) {
            val text = findText(statement)!!
            findText(option, (text.parent as ViewGroup).run { getChildAt(indexOfChild(text) + 1) })!!.performClick()
        }
        (view(R.id.question_submit) as QuestionSubmitButton).morphableButton!!.performClick()
        waitForText("2 / 2")
        ((findText("What should the course add?")!!.parent.parent as View).findViewById<ViewGroup>(R.id.question_answers).getChildAt(0) as EditText).setText("First aid")
        waitForText("Submit survey").performClick()
        // Sent and completed: the start page shows no score, and its survey_results (1) offer the answers.
        waitUntil("the completed survey") { activity.findViewById<TextView>(R.id.text_info)?.text?.startsWith("Completed on ") == true }
        assertTrue(view(R.id.button_answers).isShown && !view(R.id.group_score).isShown)
        assertEquals("completed", GlobalContext.get().get<ServerApi>().fetchDetailById(1007, 101).blockingFirst().status)
        // Splitting on the report class and dropping the text before the first block leaves one
        // string per question: block 0 holds all three statements, block 1 the free-text answer.
        val blocks = reportHtml().split("class=\"report\"").drop(1)
        for ((statement, option) in chosen) {
            // Each search starts after the statement's closing tag and stops at the next closing
            // div, so the highlighted option belongs to that statement alone.
            assertTrue(blocks[0], blocks[0].substringAfter("$statement</p>").substringBefore("</div>")
                .contains("class=\"highlight \"><span class=\"icon-selected\"></span>$option</p>"))
        }
        assertTrue(blocks[1], blocks[1].contains("<span>First aid</span>"))
    }

    @Test
    fun theReportShowsEachQuestionWithTheGivenAnswerRightOrWrong() {
        openTest("Safety quiz")
        val blocks = reportHtml().split("class=\"report\"").drop(1)
        // One block per question; each must carry its number and the Correct or Incorrect mark, in
        // that order.
        assertEquals(3, blocks.size)
        for ((i, mark) in listOf("Question 1" to "Correct", "Question 2" to "Incorrect", "Question 3" to "Incorrect").withIndex()) {
            assertTrue(blocks[i], blocks[i].contains(mark.first) && blocks[i].contains(">${mark.second}</span>"))
        }
        assertTrue(blocks[0].contains("Which number do you call in an emergency?</p>") && blocks[0].contains("class=\"highlight \"><span class=\"icon-selected\"></span>112</p>"))
        assertTrue(blocks[1].contains("class=\"highlight \"><span class=\"icon-selected\"></span>Blocked exits</p>"))
        assertTrue(blocks[1].contains("<p class=\"\"><span class=\"icon-unselected\"></span>Overloaded sockets</p>"))
        // The Match question: its text, then each child question with the given answer.
        assertTrue(blocks[2], blocks[2].contains("<p class=\"question-text\">Match each sign to its meaning.</p>") &&
            blocks[2].contains("Red circle sign</p><div class=\"answers-analysis multipleone\"><p class=\"highlight \"><span class=\"icon-selected\"></span>Safe condition</p>"))
    }
}
