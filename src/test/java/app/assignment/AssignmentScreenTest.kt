/*
 * Tests the assignment unit page as alice of acme: opening the unit through the course search,
 * answering by text, file, photo or recording, and reading what the server stored through
 * ServerApi. openUnit finds the unit's page among nested fragments and keeps it in page, which
 * view and click then search. Dialogs and sheets are read through ShadowDialog. The file picker
 * and camera go through the shadow activity's started-for-result intents and permission requests.
 */
package app.assignment

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import api.ServerApi
import app.AppUiTest
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.util.view.PlayerRecorderView
import com.ixnolor.android.core.application.util.view.SearchBar
import com.ixnolor.android.core.application.util.view.WaveformView
import courses.CoursesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.RandomAccessFile

/** Assignment units: answering by text, file, photo / video or recording, submitting, reading the instructor's reply. */
@RunWith(RobolectricTestRunner::class)
class AssignmentScreenTest : AppUiTest() {

    /** The page of the unit opened. */
    private lateinit var page: View

    /**
     * Searches only page, so openUnit must have run first.
     */
    private fun view(id: Int): View = page.findViewById(id)

    private fun click(id: Int) = view(id).performClick()

    /** Signs in as alice, finds the unit by the course search and opens it. */
    private fun openUnit(unit: String) {
        startApp()
        signIn("acme", "alice", "alice123")
        // The toolbar's left button opens the course search, which is then searched by the unit's
        // first word, for example "Hazard" for "Hazard report".
        activity.findViewById<View>(R.id.toolbar_left_button).performClick()
        waitForText("Search courses")
        (activity.supportFragmentManager.findFragmentById(R.id.main_container) as CoursesFragment)
            .requireView().findViewById<SearchBar>(R.id.search_bar).editText.setText(unit.substringBefore(' '))
        (waitForText(unit).parent as View).performClick()
        // More than one unit page can exist at once. The page kept is the one whose current unit
        // has this name and whose bottom controls are shown; it is stored in page as a side
        // effect.
        waitUntil("the page of $unit") {
            pages(activity.supportFragmentManager).firstOrNull { it.unitState.currentUnit()?.getName() == unit }
                ?.view?.takeIf { it.findViewById<View>(R.id.group_bottom_controls).isShown }?.also { page = it } != null
        }
    }

    /**
     * Walks the fragment tree depth first, because the unit pages sit in child fragment managers.
     */
    private fun pages(fm: FragmentManager): List<UnitAssignmentFragment> =
        fm.fragments.flatMap { listOfNotNull(it as? UnitAssignmentFragment) + pages(it.childFragmentManager) }

    /**
     * Blocks on the server's first emission of the unit in course 101, to check what a submit
     * stored.
     */
    private fun unit(id: Int) = GlobalContext.get().get<ServerApi>().fetchDetailById(id, 101).blockingFirst()

    private fun reply() {
        waitForText("Reply").performClick()
        // The Cancel / Reply bar goes once the answer is sent and the unit loaded again.
        waitUntil("the reply bar gone") { findText("Reply") == null }
        // The status text of a submitted answer that is still unreviewed.
        waitForText("Not completed: the instructor reviews your answer")
    }

    /** Waits for a sheet (or dialog) whose text contains [text]. */
    private fun waitForSheet(text: String) = waitUntil("a sheet showing \"$text\"") {
        // Checks only the latest dialog, and only while it is showing, matching any of its texts
        // by substring.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { texts(it) }.orEmpty().any { text in it }
    }

    /**
     * Unlike findText, this collects text from views that are not shown.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    private fun dialogText(text: String) =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { findText(text, it) }

    @Test
    fun answersByTextAndSubmits() {
        openUnit("Hazard report")
        waitUntil("the question") { (view(R.id.web_view_question) as TextView).text.toString().trim() == "Photograph one hazard at your workplace and describe how to remove it." }
        click(R.id.button_text)
        // An empty answer is refused: the submit ends with the server's reason, and Reply works again.
        waitForText("Reply").performClick()
        waitUntil("the refusal") { dialogText("Send a reply or an attachment") != null }
        // Dismissing the refusal is followed by a wait for the loading indicator to go, so the
        // next Reply starts after the refused submit has ended.
        ShadowDialog.getLatestDialog().dismiss()
        waitUntil("the submit ended") { activity.findViewById<View>(R.id.loading_indicator_view)?.isShown != true }
        (view(R.id.edit_text_your_answer) as EditText).setText("A loose cable by the door: tape it down.")
        reply()
        // A text answer is stored as the reply, with its status set to pending.
        assertEquals("A loose cable by the door: tape it down.", unit(1005).reply)
        assertEquals("pending", unit(1005).status)
    }

    @Test
    fun cancelDropsTheAnswer() {
        openUnit("Hazard report")
        click(R.id.button_text)
        val edit = (view(R.id.edit_text_your_answer) as EditText)
        edit.setText("Draft")
        waitForText("Cancel").performClick()
        waitUntil("the answer cleared") { edit.text.isEmpty() && !edit.isShown }
        // Cancel sends nothing, so the unit keeps its not_started status on the server.
        assertEquals("not_started", unit(1005).status)
    }

    /** Picks a file of [size] bytes in the system's file picker. */
    private fun pickFile(size: Long): File {
        // setLength gives the file its size without writing any content.
        val file = File.createTempFile("answer", ".pdf").apply { RandomAccessFile(this, "rw").use { it.setLength(size) }; deleteOnExit() }
        click(R.id.button_file)
        idle()
        // The file button asked for a result; answering that request with the file's URI plays the
        // role of the user's pick.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return file
    }

    @Test
    fun answersWithAFileWithinTheLimit() {
        openUnit("Hazard report")
        // 201 shl 20 is 201 × 1,048,576 = 210,763,776 bytes, which is over the 200 MB limit in the
        // message.
        pickFile(201L shl 20)
        waitUntil("the size refused") { dialogText("The file is too large: at most 200 MB.") != null }
        ShadowDialog.getLatestDialog().dismiss()
        // Drops the refused file before the small one is picked.
        waitForText("Cancel").performClick()
        pickFile(1000)
        reply()
        assertTrue(unit(1005).attachment?.fileName!!.startsWith("answer"))
    }

    private fun takePhoto() {
        click(R.id.button_camera)
        // The camera button opens a menu, and its Photo entry leads to either the capture or the
        // permission prompt.
        waitUntil("the camera menu") { dialogText("Photo") != null }
        dialogText("Photo")!!.performClick()
        idle()
    }

    /** Answers the camera's permission prompt, which the last tap must have shown. */
    private fun answerCameraPrompt(allow: Boolean) {
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked?.requestedPermissions?.toList())
        // Granting on the application shadow first makes the app's own permission check agree with
        // the result delivered next.
        if (allow) shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.CAMERA)
        // Delivers the prompt's outcome to the activity, as the system would.
        activity.onRequestPermissionsResult(asked!!.requestCode, asked.requestedPermissions,
            intArrayOf(if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        idle()
    }

    @Test
    fun asksForTheCameraAndTakesThePhotoOnceAllowed() {
        openUnit("Hazard report")
        // The permission is denied first, so the tap must ask for it.
        shadowOf(RuntimeEnvironment.getApplication() as Application).denyPermissions(Manifest.permission.CAMERA)
        takePhoto()
        answerCameraPrompt(allow = true)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun answersWithAPhotoOnceTheCameraIsAllowed() {
        openUnit("Hazard report")
        val app = shadowOf(RuntimeEnvironment.getApplication() as Application)
        app.denyPermissions(Manifest.permission.CAMERA)
        takePhoto()
        answerCameraPrompt(allow = false)
        // After a denial, the next tap shows the settings message instead of prompting again.
        takePhoto()
        waitForText("The camera is not allowed. Allow it in the app's settings to answer with a photo or video.")
        app.grantPermissions(Manifest.permission.CAMERA)
        takePhoto()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        val photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // A 4×4 bitmap in the "data" extra is the capture result; it reaches the server as a .jpg
        // attachment.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        reply()
        assertTrue(unit(1005).attachment?.fileName!!.endsWith(".jpg"))
    }

    @Test
    fun recordsPlaysBackAndDeletesAnAudioAnswer() {
        openUnit("Hazard report")
        // The permission is granted up front, so recording starts without a prompt.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        click(R.id.button_audio)
        val recorder = view(R.id.player_recorder_view) as PlayerRecorderView
        val action = recorder.findViewById<View>(R.id.button_action)
        // The same action button starts and then stops the recording once the primary button is
        // enabled.
        waitUntil("the recorder ready") { recorder.mode == PlayerRecorderView.Mode.RECORDER && recorder.findViewById<View>(R.id.button_primary).isEnabled }
        action.performClick()
        waitUntil("a second recorded") { recorder.findViewById<TextView>(R.id.text_view_status).text.startsWith("00:01") }
        action.performClick()
        val waveform = recorder.findViewById<WaveformView>(R.id.waveform_view)
        waitUntil("the recording's waveform") { recorder.mode == PlayerRecorderView.Mode.PLAYER && waveform.amplitudes.isNotEmpty() }
        action.performClick()
        // While playing, the status shows position / length, with a length under ten seconds.
        waitUntil("playing") { recorder.findViewById<TextView>(R.id.text_view_status).text.contains(" / 00:0") }
        // Kept before the delete, so the wait can check that the file itself is removed.
        val file = recorder.getCurrentRecordingFile()!!
        recorder.findViewById<View>(R.id.button_delete).performClick()
        waitUntil("the recording deleted") { recorder.mode == PlayerRecorderView.Mode.RECORDER && !file.exists() }
        assertFalse(recorder.findViewById<TextView>(R.id.text_view_status).isShown)
    }

    @Test
    fun readsTheInstructorsReplyAndModifiesTheAnswer() {
        openUnit("Near-miss log")
        // This unit already holds alice's answer, waiting for the instructor's review.
        waitForText("Not completed: the instructor reviews your answer")
        click(R.id.button_instructor_reply)
        waitForSheet("Grade: C")
        waitForSheet("Comments: Say where it happened & how to prevent it.")
        ShadowDialog.getLatestDialog().dismiss()
        click(R.id.button_your_answer)
        waitForSheet("A box fell near me.")
        ShadowDialog.getLatestDialog().dismiss()
        click(R.id.button_modify_answer)
        val edit = view(R.id.edit_text_your_answer) as EditText
        // Modify fills the field with the current answer.
        waitUntil("the answer to modify") { edit.isShown && edit.text.toString() == "A box fell near me." }
        edit.setText("A box fell from the top shelf in aisle 3; shelves now get a lip.")
        reply()
        click(R.id.button_your_answer)
        waitForSheet("A box fell from the top shelf in aisle 3; shelves now get a lip.")
    }
}
