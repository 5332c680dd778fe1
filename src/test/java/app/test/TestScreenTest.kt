package app.test

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import android.widget.TextView
import api.ServerApi
import app.AppUiTest
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.ui.questions.QuestionSubmitButton
import com.ixnolor.android.core.application.util.view.SearchBar
import courses.CoursesFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowDialog

/** Taking a test in the test screen, started from its start page in the unit screen. */
@RunWith(RobolectricTestRunner::class)
class TestScreenTest : AppUiTest() {

    private fun view(id: Int): View = activity.findViewById(id)

    private fun waitForSheetText(text: String) =
        waitUntil("sheet \"$text\"") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { findText(text, it) } != null }

    private fun startExitExam() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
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

    private fun submit() = (view(R.id.question_submit) as QuestionSubmitButton).morphableButton!!.performClick()

    @Test
    fun answersPageByPageWithLockedAnswersAndFinishes() {
        startExitExam()
        waitForText("Submit answer").performClick()
        waitForText("Please give an answer")
        findText("At your desk")!!.performClick()
        submit()
        waitForText("Wrong answer")
        waitForSheetText("The assembly point is in the car park.")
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
        assertEquals("completed" to 100f, unit.status to unit.score)
    }

    @Test
    fun leavingAsksFirst() {
        startExitExam()
        activity.onBackPressed()
        waitForSheetText("Leave the test?")
        findText("Exit", ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        waitUntil("the start page again") { activity.findViewById<View>(R.id.edit_password)?.isShown == true }
        assertEquals(null, findText("1 / 2"))
    }
}
