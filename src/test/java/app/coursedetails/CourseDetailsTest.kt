/*
 * Tests course details as alice of acme, opened by tapping a course in the course list. Before
 * each test the server restarts on a seed in which units 1003 to 1007 are also completed for user
 * 2, and the app is pointed at it. Helpers wait for the details fragment, for its units child once
 * that child has items, and for texts in any dialog or sheet that is showing.
 */
package app.coursedetails

import app.AppUiTest
import app.callbacks.UnitsAdapter
import app.callbacks.UnitsFragment
import com.google.gson.JsonParser
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.ixnolor.android.application.R
import course.model.DownloadStatus
import domain.UnitsApi
import courselist.CourseListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import java.io.File

/** Course details, opened from the course list: header, tabs, sheets and the units list. */
@RunWith(RobolectricTestRunner::class)
class CourseDetailsTest : AppUiTest() {

    /** The seed with all of alice's units of Workplace Safety completed but Safety rules. */
    @Before
    fun completeMoreUnits() {
        // Runs before any test starts the app, so the base URL property already holds the new
        // server's address.
        server.stop()
        val data = JsonParser.parseString(File("stubs/stubserver/seed.json").readText()).asJsonObject
        for (unit in listOf(1003, 1004, 1005, 1006, 1007)) data.getAsJsonArray("progress").add(JsonParser.parseString("""{"user_id": 2, "unit_id": $unit, "status": "completed"}"""))
        val seed = File.createTempFile("seed", ".json").apply { writeText(data.toString()); deleteOnExit() }
        server = StubServer.start(seed)
        System.setProperty(app.config.AppConfig.BASE_URL_PROPERTY, server.baseUrl)
    }

    /**
     * as? gives null while another fragment fills the main container, which the waits rely on.
     */
    private fun details() = activity.supportFragmentManager.findFragmentById(R.id.main_container) as? CourseDetailsFragment

    private fun openCourse(title: String): CourseDetailsFragment {
        startApp()
        signIn("acme", "alice", "alice123")
        waitForText(title)
        // The course list lives in the dashboard container of the main container's fragment.
        val list = activity.supportFragmentManager.findFragmentById(R.id.main_container)!!.childFragmentManager
            .findFragmentById(R.id.dashboard_container) as CourseListFragment
        // The safe cast skips list items that are not courses; the row must be bound for its view
        // holder to exist.
        val position = list.coursesAdapter.courses.indexOfFirst { (it as? model.ListItem.CourseItem)?.course?.title == title }
        list.binding.recyclerViewCourses.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitUntil("course details") { details() != null }
        return details()!!
    }

    private fun units(fragment: CourseDetailsFragment): UnitsFragment {
        // The units fragment can exist before its items arrive, so the wait needs both.
        waitUntil("the units list") { fragment.childFragmentManager.fragments.any { it is UnitsFragment && it.items != null } }
        return fragment.childFragmentManager.fragments.filterIsInstance<UnitsFragment>().first()
    }

    /** The text in a shown dialog or sheet. */
    private fun inDialog(text: String) =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { d -> d.window?.decorView?.let { findText(text, it) } }

    private fun waitForDialog(text: String): android.widget.TextView {
        waitUntil("a dialog saying \"$text\"") { inDialog(text) != null }
        return inDialog(text)!!
    }

    @Test
    fun showsTheCourseWithItsTabs() {
        val fragment = openCourse("Workplace Safety")
        waitForText("Stay safe at work.")
        waitForText("Welcome video")
        fragment.binding.tabLayout.getTabAt(1)!!.select()
        waitForText("Complete all units")
        fragment.binding.tabLayout.getTabAt(2)!!.select()
        waitForText("Evacuation map.pdf")
    }

    @Test
    fun playsTheIntroVideoInASheet() {
        openCourse("Workplace Safety")
        waitForText("Watch the introduction").performClick()
        waitForDialog("Stay safe at work.")
        // The intro video's address is resolved against the server.
        assertEquals(server.baseUrl + "media/welcome.mp4", details()!!.videoPlayer!!.videoUrl)
    }

    @Test
    fun theFirstUnitNotCompletedIsSelected() {
        val units = units(openCourse("Workplace Safety"))
        // The seed edit leaves Safety rules as the only unit not completed, so it is the one
        // selected.
        assertEquals("Safety rules", units.items!![(units.binding.recycler.adapter as UnitsAdapter).selectedPosition].title)
    }

    @Test
    fun aUnitAfterAnUnfinishedOneIsLocked() {
        val units = units(openCourse("Leadership Workshop"))
        // Row 1 follows an unfinished unit, so tapping it shows the lock message.
        units.binding.recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitForDialog("This course is locked.")
    }

    @Test
    fun downloadsAndClearsTheCourse() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Gives the active network the internet capability, so the app sees a connection.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val fragment = openCourse("Workplace Safety")
        units(fragment)
        fragment.binding.toolbarTop.rightButton.performClick()
        // Before anything is downloaded, the right button's sheet offers no clear entry.
        assertNull(inDialog("Clear all downloaded content"))
        waitForDialog("Download all").performClick()
        waitUntil("the sheet to close") { inDialog("Download all") == null }
        // The queued units are fetched: the video's file is stored, a page without a file keeps its details.
        val downloads = GlobalContext.get().get<UnitsApi>()
        waitUntil("the video downloaded") { downloads.getDownloadStatus(1001).status == DownloadStatus.completed }
        val file = File(downloads.getDownloadStatus(1001).path!!)
        // The stored file holds the bytes the stub server serves for the video.
        assertEquals("welcome video frames", file.readText())
        waitUntil("the page's details kept") { downloads.getDownloadStatus(1002).status == DownloadStatus.completed_metadata_only }
        fragment.binding.toolbarTop.rightButton.performClick()
        waitForDialog("Clear all downloaded content").performClick()
        waitForDialog("Delete the downloaded content of this course?")
        // button1 is the dialog's positive button, which confirms the delete.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(android.R.id.button1).performClick()
        waitUntil("the downloads to be cleared") { !fragment.hasDownloadedContent }
        // Clearing resets the unit's status and removes its stored file.
        waitUntil("the downloads forgotten") { downloads.getDownloadStatus(1001).status == DownloadStatus.not_downloaded && !file.exists() }
    }

    @Test
    fun completingTheLastUnitShowsTheCompletionSheet() {
        val units = units(openCourse("Workplace Safety"))
        // Completes the unit at row 1; the completion sheet shows on the way back, so that unit
        // must be the last one left.
        units.binding.recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitForText("Complete").performClick()
        waitUntil("the unit completed") { !activity.findViewById<android.view.View>(R.id.button_unit).isShown }
        activity.onBackPressed()
        waitForDialog("Course completed")
    }
}
