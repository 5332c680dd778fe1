/*
 * Exercises the discussions tab end to end through the real app and the StubServer. It covers
 * listing and sorting topics, reading one, liking, editing and deleting comments, creating topics
 * with an attachment or an audience, and the discard prompts. Views are found by id on the
 * activity or by their text. A post's row is reached by climbing two parents from its text, so the
 * tests depend on how rows are nested. Action sheets and confirmations are read from Robolectric's
 * latest dialog, and topicsOf calls the server's HTTP API directly to see what it stored.
 */
package discussions

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.AppUiTest
import com.ixnolor.android.application.R
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The discussions: the topic list, a topic with its comments, writing topics, comments and replies. */
@RunWith(RobolectricTestRunner::class)
class DiscussionsScreenTest : AppUiTest() {

    /** Signs in and opens the discussions tab. */
    private fun openList(user: String = "alice") {
        startApp()
        signIn("acme", user, "${user}123")
        activity.findViewById<View>(R.id.tab_discussions).performClick()
        waitForText("Share your safety tips")
    }

    /**
     * performClick runs the click listener synchronously; work that the listener posts still needs
     * an idle or a wait.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /** Opens the safety topic from the list, as a tap on its row does. */
    private fun openTopic(user: String = "alice") {
        openList(user)
        (findText("Share your safety tips")!!.parent as View).performClick()
        waitForText("Keep the exits clear.")
    }

    /** The row of the post with this text. */
    private fun post(text: String) = findText(text)!!.parent.parent as View

    /** Whether the post with text a is shown above the one with text b. */
    private fun above(a: String, b: String) = post(a).top < post(b).top

    /**
     * setText fires the field's text watchers as typing would, so input-driven state such as the
     * send button's is updated.
     */
    private fun type(id: Int, text: String) = activity.findViewById<android.widget.EditText>(id).setText(text)

    /** Opens the new topic screen from the list's toolbar. */
    private fun newTopic() {
        openList()
        waitUntil("new topic button") { activity.findViewById<View>(R.id.toolbar_right_button).isShown }
        val add = activity.findViewById<android.widget.ImageButton>(R.id.toolbar_right_button)
        // The add button must carry an icon and the "New topic" description, not merely be
        // visible.
        assertTrue(add.drawable != null && add.contentDescription == "New topic")
        click(R.id.toolbar_right_button)
        waitForText("New topic")
    }

    /**
     * Action sheets open as dialogs, so buttons are searched in the latest one; the !! fails at
     * once when the text is absent.
     */
    private fun sheetButton(text: String) = ShadowDialog.getLatestDialog().window!!.decorView.let { findText(text, it)!! }

    @Test
    fun listShowsTopicsAndPullToRefreshReloads() {
        openList()
        waitForText("Sales team: Q3 targets")
        // The reply count is shown on the topic's list row.
        waitForText("3 replies")
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // The private refresh listener is taken by reflection and called as a finished pull would
        // call it.
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        // Both the spinner stopping and the topic being back are required, so a list that is empty
        // mid-reload cannot pass.
        waitUntil("refresh done") { !swipe.isRefreshing && findText("Sales team: Q3 targets") != null }
    }

    @Test
    fun sortingByActivityDropsTopicsWithoutReplies() {
        openList()
        waitForText("Recent")
        click(R.id.toolbar_top)
        click(R.id.sort_most_active_ever_button)
        // Checking both topics prevents an empty list from passing as a sorted one.
        waitUntil("sorted") { findText("Sales team: Q3 targets") == null && findText("Share your safety tips") != null }
        waitForText("Most active ever")
    }

    @Test
    fun topicShowsCommentsAndRepliesSortedByRecentOrLikes() {
        openTopic()
        // In the default order the newer comment is shown above the older one.
        assertTrue(above("Wear your helmet.", "Keep the exits clear."))
        assertTrue(activity.findViewById<View>(R.id.toolbar_right_button).isShown)
        click(R.id.toolbar_right_button)
        click(R.id.sort_most_likes_button)
        // The reply must be visible below its parent comment; the helmet comment may have scrolled
        // out of view, so it is compared only while present.
        waitUntil("sorted by likes") { findText("Good one!") != null && above("Keep the exits clear.", "Good one!") && (findText("Wear your helmet.") == null || above("Good one!", "Wear your helmet.")) }
    }

    @Test
    fun likingACommentCountsTheLike() {
        openTopic()
        post("Wear your helmet.").findViewById<View>(R.id.likes_icon_button).performClick()
        // The label switches to the singular for one like and back to the plural for zero.
        waitUntil("liked") { post("Wear your helmet.").findViewById<android.widget.TextView>(R.id.likes).text == "1 like" }
        // Opened again, the topic shows the like as the server keeps it; a tap takes it back.
        activity.onBackPressedDispatcher.onBackPressed()
        waitForText("Share your safety tips").let { (it.parent as View).performClick() }
        // A lambda rather than a value, because reopening rebinds the rows and the switch has to
        // be looked up again on each poll.
        val like = { post("Wear your helmet.").findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.likes_icon_button) }
        waitUntil("liked after reopening") { findText("Wear your helmet.") != null && like().isChecked }
        like().performClick()
        waitUntil("like taken back") { post("Wear your helmet.").findViewById<android.widget.TextView>(R.id.likes).text == "0 likes" }
    }

    @Test
    fun deletingACommentFromThePostMenuRemovesItAndItsReplies() {
        openTopic()
        // Another user's comment: the server refuses, and the refusal is shown.
        post("Wear your helmet.").findViewById<View>(R.id.button_more_actions).performClick()
        // idle lets the action sheet open before its Delete entry is searched.
        idle()
        sheetButton("Delete").performClick()
        waitUntil("refusal shown") { ShadowDialog.getLatestDialog().let { it.isShowing && findText("Error", it.window!!.decorView) != null } }
        // Dismissing the error makes the next action sheet the latest dialog.
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(findText("Wear your helmet.") != null)
        post("Keep the exits clear.").findViewById<View>(R.id.button_more_actions).performClick()
        idle()
        sheetButton("Delete").performClick()
        // Deleting the exits comment also removes its reply, while the other user's comment stays.
        waitUntil("deleted") { findText("Keep the exits clear.") == null && findText("Good one!") == null && findText("Wear your helmet.") != null }
    }

    @Test
    fun newTopicIsPostedAndShownInTheList() {
        newTopic()
        type(R.id.edit_subject, "Fire drill")
        type(R.id.edit_body, "When is the next one?")
        // createTempFile puts random digits between the prefix and the suffix, giving names like
        // drill123plan.txt, so only the "plan.txt" ending is predictable and the checks use
        // endsWith.
        val file = java.io.File.createTempFile("drill", "plan.txt").apply { writeText("exits"); deleteOnExit() }
        click(R.id.button_attach)
        idle()
        // The attach button starts a picker for a result; Robolectric records the intent, and
        // receiveResult answers it with the temp file's URI as if the user had picked it.
        val picker = org.robolectric.Shadows.shadowOf(activity).nextStartedActivityForResult
        org.robolectric.Shadows.shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(file)))
        waitUntil("file attached") { activity.findViewById<android.widget.TextView>(R.id.text_attachment_name).text.endsWith("plan.txt") }
        click(R.id.button_send)
        waitForText("Topic created")
        // The topic opened shows its attachment.
        (waitForText("Fire drill").parent as View).performClick()
        // The view is nullable because the topic screen may not be laid out yet when polled; the
        // name is trimmed before the suffix check.
        waitUntil("attachment shown") { activity.findViewById<com.ixnolor.android.core.application.legacy.util.view.AttachmentView?>(R.id.discussion_attachment_view)?.let { it.isShown && it.name.trim().endsWith("plan.txt") } == true }
    }

    @Test
    fun blankBodyIsNotSent() {
        newTopic()
        type(R.id.edit_subject, "Fire drill")
        type(R.id.edit_body, "   ")
        idle()
        // A body of spaces only counts as blank, so send stays disabled, and after the click the
        // form's title is still shown.
        assertTrue(!activity.findViewById<View>(R.id.button_send).isEnabled)
        click(R.id.button_send)
        idle()
        assertTrue(findText("New topic") != null)
    }

    @Test
    fun editingACommentFromThePostMenuSavesIt() {
        openTopic()
        post("Keep the exits clear.").findViewById<View>(R.id.button_more_actions).performClick()
        idle()
        sheetButton("Edit").performClick()
        waitForText("Edit comment")
        assertTrue(activity.findViewById<android.widget.EditText>(R.id.edit_body).text.toString() == "Keep the exits clear.")
        type(R.id.edit_body, "Keep every exit clear.")
        click(R.id.button_send)
        waitForText("Keep every exit clear.")
    }

    @Test
    fun choosingAndClearingTheAudience() {
        newTopic()
        click(R.id.button_audience)
        idle()
        sheetButton("Private").performClick()
        // Picking Private shows the audience line and a clear button; the audience is then cleared
        // before the topic is sent.
        waitUntil("audience shown") { findText("Public or private") != null && activity.findViewById<View>(R.id.button_clear_audience).isShown }
        click(R.id.button_clear_audience)
        idle()
        type(R.id.edit_subject, "Only mine")
        type(R.id.edit_body, "Notes")
        click(R.id.button_send)
        waitUntil("topic listed") { findText("New topic") == null && findText("Only mine") != null }
    }

    /** The topics the stand-in lists to user, as its GET discussions answers them. */
    private fun topicsOf(user: String): List<com.google.gson.JsonObject> {
        // With a body, doOutput turns the HttpURLConnection request into a POST, otherwise it
        // stays a GET; the bearer header is sent only when a token is given.
        fun call(path: String, token: String?, body: String?) = (java.net.URL(server.baseUrl + path).openConnection() as java.net.HttpURLConnection).run {
            token?.let { setRequestProperty("Authorization", "Bearer $it") }
            body?.let { doOutput = true; outputStream.write(it.toByteArray()) }
            com.google.gson.JsonParser.parseString(inputStream.reader().readText())
        }
        // The list is fetched with that user's own token, so it shows what the server lets that
        // user see.
        val token = call("login", null, """{"domain":"acme","username":"$user","password":"${user}123"}""").asJsonObject["token"].asString
        return call("discussions", token, null).asJsonArray.map { it.asJsonObject }
    }

    @Test
    fun audiencePickedBySearchIsSentAndHidesTheTopicFromOthers() {
        newTopic()
        click(R.id.button_audience)
        idle()
        sheetButton("Audience").performClick()
        // The audience search starts with no results.
        waitForText("No users or groups found")
        type(R.id.edit_search, "bob")
        waitForText("Bob Baker").performClick()
        type(R.id.edit_search, "sal")
        waitForText("Sales").performClick()
        activity.onBackPressedDispatcher.onBackPressed()
        // Back returns to the form, which joins the picked user and group names with a comma.
        waitUntil("audience shown") { findText("New topic") != null && findText("Bob Baker, Sales") != null }
        type(R.id.edit_subject, "Team plan")
        type(R.id.edit_body, "For Bob and Sales")
        click(R.id.button_send)
        waitForText("Topic created")
        val audience = topicsOf("bob").single { it["title"].asString == "Team plan" }["audience_options"].toString()
        // The stored audience keeps user ids and group ids apart; the actual JSON is passed as the
        // failure message.
        assertTrue(audience, audience == """{"users":[3],"groups":[1]}""")
        // An account outside the chosen audience must not be sent the topic.
        assertTrue(topicsOf("user0").none { it["title"].asString == "Team plan" })
    }

    @Test
    fun discardingAnUnsentTopicAsksFirst() {
        newTopic()
        type(R.id.edit_body, "Draft")
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // Leaving with an unsent body asks first, and Discard goes back to the topic list.
        ShadowDialog.getLatestDialog().window!!.decorView.let { findText("Discard", it)!! }.performClick()
        waitForText("Share your safety tips")
    }

    @Test
    fun commentIsPostedOnTheTopic() {
        openTopic()
        click(R.id.comment_trigger_edit_text)
        waitForText("Comment")
        type(R.id.edit_reply, "Mind the wet floor.")
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        val discard = ShadowDialog.getLatestDialog()
        // The title and message are read through the AppCompat and platform ids of the alert
        // layout.
        assertTrue(discard.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle).text.toString() == "Discard the comment?")
        assertTrue(discard.findViewById<android.widget.TextView>(android.R.id.message).text.toString() == "Your comment will be lost.")
        // Cancel keeps the draft and stays on the comment screen, so the same text can then be
        // sent.
        findText("Cancel", discard.window!!.decorView)!!.performClick()
        idle()
        // Sending closes the reply editor, and the wait checks both that edit_reply is gone and
        // that the comment is shown.
        click(R.id.button_send)
        // back on the topic, which shows the comment as the server gives it
        waitUntil("comment shown") { activity.findViewById<View?>(R.id.edit_reply) == null && findText("Mind the wet floor.") != null }
    }
}
