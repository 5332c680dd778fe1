/*
 * Signs in as alice on acme, opens the messages tab and works the inbox and sent folders through
 * the UI alone: opening a message and its attachment, deleting, replying with a file, discarding a
 * draft, and composing to a searched recipient or to nobody. openInbox is every test's starting
 * point and waits for a known inbox subject. Rows, dialog texts and fields are found by text or
 * id. Files come from a temp file handed back as the result of the activity the attach button
 * starts.
 */
package messages

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.AppUiTest
import com.ixnolor.android.application.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The messages tab: inbox and sent folders, reading, replying, deleting and composing messages. */
@RunWith(RobolectricTestRunner::class)
class MessagesScreenTest : AppUiTest() {

    private fun openInbox() {
        startApp()
        signIn("acme", "alice", "alice123")
        activity.findViewById<View>(R.id.tab_messages).performClick()
        waitForText("Safety checklist")
    }

    /** The list row of the message with this subject. */
    private fun row(subject: String) = findText(subject)!!.parent.parent as View

    private fun dialogText(text: String): TextView? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { findText(text, it) }

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /** Picks a file of size bytes in the attachment toolbar's file picker. */
    private fun attachFile(name: String, size: Int) {
        // The temp file holds size bytes of 'x' and is removed when the JVM exits; name is its
        // suffix, so the shown file name ends with it.
        val file = File.createTempFile("upload", name).apply { writeBytes(ByteArray(size) { 'x'.code.toByte() }); deleteOnExit() }
        click(R.id.button_attach)
        idle()
        // The attach click must have started an activity for result; its intent is answered with
        // RESULT_OK and the file's URI, as a file picker would answer.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun inboxAndSentFoldersListMessages() {
        openInbox()
        waitForText("Welcome to Workplace Safety")
        click(R.id.button_sent)
        waitForText("Question about the quiz")
        waitUntil("inbox gone") { findText("Safety checklist") == null }
    }

    @Test
    fun openingAMessageShowsItAndItsAttachment() {
        openInbox()
        row("Safety checklist").performClick()
        waitForText("Reply")
        waitForText("Bob Baker")
        waitUntil("attachment") { activity.findViewById<View>(R.id.message_attachment_view).isShown }
        click(R.id.attachment_container)
        waitUntil("file viewer") { activity.findViewById<View>(R.id.web_view_file)?.isShown == true }
        waitForText("safety-checklist.pdf")
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        // Two back presses leave the file viewer and then the message; the subject in the list, no
        // longer bold, marks the message as read.
        waitUntil("message read") { findText("Safety checklist")?.let { it.typeface?.isBold != true } == true }
    }

    @Test
    fun deletingAMessageRemovesIt() {
        openInbox()
        // The delete button is looked up inside that message's own row, so only that message goes.
        row("Welcome to Workplace Safety").findViewById<View>(R.id.button_delete).performClick()
        waitUntil("message deleted") { findText("Welcome to Workplace Safety") == null }
    }

    @Test
    fun replyWithAttachmentIsSent() {
        openInbox()
        row("Safety checklist").performClick()
        waitForText("Reply")
        // 11 shl 20 is 11 × 1,048,576 bytes, just over the 10 MB the refusal names; that dialog is
        // dismissed before the 100-byte file is attached.
        attachFile(".txt", 11 shl 20)
        waitUntil("size refused") { dialogText("The file is too large: at most 10 MB.") != null }
        ShadowDialog.getLatestDialog().dismiss()
        attachFile("notes.txt", 100)
        waitUntil("file attached") { activity.findViewById<TextView>(R.id.text_attachment_name).text.endsWith("notes.txt") }
        type(R.id.edit_text_reply, "Done, thanks")
        click(R.id.button_send)
        waitForText("Welcome to Workplace Safety")
        click(R.id.button_sent)
        waitForText("Re: Safety checklist")
    }

    @Test
    fun unsentReplyCanBeDiscarded() {
        openInbox()
        row("Safety checklist").performClick()
        waitForText("Reply")
        type(R.id.edit_text_reply, "Half a thought")
        // Back with unsent reply text asks whether to discard it; Discard returns to the inbox.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil("discard dialog") { dialogText("Discard it?") != null }
        dialogText("Discard")!!.performClick()
        waitForText("Welcome to Workplace Safety")
    }

    @Test
    fun newMessageGoesToAFoundRecipient() {
        openInbox()
        click(R.id.toolbar_right_button)
        waitForText("New message")
        type(R.id.edit_search, "bob")
        waitForText("Bob Baker").performClick()
        waitForText("To: Bob Baker")
        type(R.id.edit_subject, "Lunch")
        type(R.id.edit_body, "Shall we?")
        click(R.id.button_send)
        waitForText("Safety checklist")
        click(R.id.button_sent)
        waitForText("Lunch")
    }

    /**
     * With no recipient picked, sending shows an error dialog carrying the server's message, and
     * the compose screen stays open.
     */
    @Test
    fun newMessageWithoutRecipientsIsRefused() {
        openInbox()
        click(R.id.toolbar_right_button)
        waitForText("New message")
        type(R.id.edit_subject, "Nobody")
        click(R.id.button_send)
        waitUntil("refusal") { dialogText("Error") != null }
        waitUntil("the server's message") { dialogText("No recipients") != null }
        waitForText("New message")
    }
}
