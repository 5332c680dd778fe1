/*
 * Drives the instructor-led unit screen against StubServer. Each case is set up by editing the
 * seed JSON before open(), or by editing the running server's data afterwards. open() restarts the
 * server on the edited seed, starts the app, signs in, searches for the course and opens the unit.
 * The row helpers find a session by its visible text. live() and registered() read the server's
 * own state to confirm what the screen did. The dialog helpers look only at the latest dialog that
 * is showing.
 */
package app.ilt

import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import app.AppUiTest
import app.config.AppConfig
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.util.view.SearchBar
import courses.CoursesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.time.Instant

/** The instructor-led unit "Leadership day" of course 102, opened from the course search. */
/** A tall screen shows every session at once. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class IltScreenTest : AppUiTest() {

    /**
     * Each test instance parses its own copy of the seed; edits to it reach the server only
     * through open().
     */
    private val seed = JsonParser.parseString(File("stubs/stubserver/seed.json").readText()).asJsonObject
    /**
     * Sessions are addressed by position: the second course's first unit, with session id n at
     * index n − 1, so these ids depend on the seed's order.
     */
    private fun session(id: Int, data: JsonObject = seed) = data.getAsJsonArray("courses")[1].asJsonObject.getAsJsonArray("units")[0]
        .asJsonObject.getAsJsonArray("sessions")[id - 1].asJsonObject

    /** The session as the running server holds it. */
    private fun live(id: Int) = session(id, server.javaClass.getDeclaredField("data").apply { isAccessible = true }.get(server) as JsonObject)
    private fun minutesFromNow(minutes: Long) = Instant.now().plusSeconds(minutes * 60).toString()

    /** Starts the server on [seed] as changed, signs in as [user] and opens the unit. */
    private fun open(user: String = "alice") {
        // The server the base class started runs on the unedited seed, so it is replaced before
        // the app starts.
        server.stop()
        // The edited seed is written to a temporary file that is deleted when the JVM exits. The
        // app's base URL is then pointed at the new server.
        server = StubServer.start(File.createTempFile("seed", ".json").apply { writeText(seed.toString()); deleteOnExit() })
        System.setProperty(AppConfig.BASE_URL_PROPERTY, server.baseUrl)
        startApp()
        signIn("acme", user, "${user}123")
        // The toolbar's left button opens the course search, where the course is found by typing
        // into the search bar of the CoursesFragment in the main container.
        activity.findViewById<View>(R.id.toolbar_left_button).performClick()
        waitForText("Search courses")
        (activity.supportFragmentManager.findFragmentById(R.id.main_container) as CoursesFragment)
            .requireView().findViewById<SearchBar>(R.id.search_bar).editText.setText("Leadership")
        (waitForText("Leadership day").parent as View).performClick()
        waitForText("Morning workshop")
    }

    /** The row showing [name]. */
    private fun row(name: String): View = generateSequence(findText(name) as View?) { it.parent as? View }
        .first { it.findViewById<View>(R.id.button_action) != null }

    /**
     * The button is looked up inside the session's own row, because every row uses the same button
     * ids.
     */
    private fun button(name: String, id: Int = R.id.button_action) = row(name).findViewById<TextView>(id)

    /**
     * True when the running server's copy of the session lists user id 2 among its registrations.
     */
    private fun registered(id: Int) = live(id).getAsJsonArray("registered").any { it.asInt == 2 }

    private fun capacity(name: String) = row(name).findViewById<TextView>(R.id.text_view_capacity).text.toString()

    private fun dialogText(text: String) = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { findText(text, it) }

    private fun waitForDialogText(text: String) = waitUntil("dialog \"$text\"") { dialogText(text) != null }.let { dialogText(text)!! }

    @Test
    fun listsTheSessionsAndRegistersWithALoadingButton() {
        open()
        assertEquals("0 / 2", capacity("Morning workshop"))
        assertEquals("0 / unlimited", capacity("Part 1"))
        waitForText("Remote leadership")
        assertFalse(button("Afternoon workshop").isEnabled)
        assertEquals("Session is full", button("Afternoon workshop").text.toString())
        button("Morning workshop").performClick()
        idle()
        // Right after the click, before the server answers, the button shows the loading label.
        assertEquals("Please wait…", button("Morning workshop").text.toString())
        waitForText("You are registered")
        waitUntil("the calendar button and the seat taken") {
            button("Morning workshop", R.id.button_add_to_calendar).isShown &&
                capacity("Morning workshop") == "1 / 2"
        }
        assert(registered(1))
        // A second session of the unit is refused.
        button("Part 2").performClick()
        waitForDialogText("Cannot do that")
    }

    @Test
    fun theListIsReloadedEveryTenSeconds() {
        open()
        // The seat is added on the running server only, so the screen can show it only by
        // reloading the list.
        live(1).getAsJsonArray("registered").add(4)
        val start = System.currentTimeMillis()
        waitUntil("another learner's seat") { capacity("Morning workshop") == "1 / 2" }
        // The change must show within 5 to 20 s, which fits a ten-second reload period plus
        // polling slack.
        assert(System.currentTimeMillis() - start in 5_000..20_000)
    }

    @Test
    fun unregistersUntilFifteenMinutesAfterTheStart() {
        // A start 14 minutes ago is still inside the fifteen-minute window in which unregistering
        // is offered.
        session(1).getAsJsonArray("dates")[0].asJsonObject.addProperty("starts_at", minutesFromNow(-14))
        session(1).getAsJsonArray("registered").add(2)
        open()
        val unregister = activity.findViewById<TextView>(R.id.button_unit)
        waitUntil("the unregister button") { unregister.isShown && unregister.text.toString() == "Unregister" }
        unregister.performClick()
        waitUntil("registration open again") { button("Morning workshop").text.toString() == "Register" && !unregister.isShown }
        assertFalse(registered(1))
    }

    @Test
    fun noUnregisteringLaterThanFifteenMinutesAfterTheStart() {
        // A start 16 minutes ago is just past the window, so the unregister button stays hidden
        // even though the user is registered.
        session(1).getAsJsonArray("dates")[0].asJsonObject.addProperty("starts_at", minutesFromNow(-16))
        session(1).getAsJsonArray("registered").add(2)
        open()
        waitForText("You are registered")
        idle()
        assertFalse(activity.findViewById<View>(R.id.button_unit).isShown)
    }

    @Test
    fun refusalsShowTheirDialogs() {
        session(2).getAsJsonArray("registered").remove(0)
        open()
        button("Spring kick-off").performClick()
        waitForDialogText("This session can no longer be changed.")
        waitForDialogText("OK").performClick()
        // Only the running server's copy of session 2 changes here, after the screen has loaded
        // and before the next click.
        live(2).getAsJsonArray("registered").add(4)
        button("Afternoon workshop").performClick()
        waitForDialogText("Session full")
        waitForDialogText("This session has no seats left.")
    }

    @Test
    fun anInstructorMayNotRegister() {
        open("bob")
        button("Morning workshop").performClick()
        waitForDialogText("You have no permission to take this session.")
    }

    @Test
    fun theInstructorsReplyOpensFromTheHeaderAndTheGradeButton() {
        session(4).getAsJsonArray("registered").add(2)
        // Adds to the seed a completed progress entry for user 2 on unit 2001, with a score and a
        // reply; both the header link and the grade button open it.
        seed.getAsJsonArray("progress").add(JsonObject().apply {
            addProperty("user_id", 2); addProperty("unit_id", 2001); addProperty("status", "completed")
            addProperty("score", 85); addProperty("reply", "Well led")
        })
        open()
        waitForText("View the instructor's reply").performClick()
        waitForDialogText("Well led")
        assertEquals("Bob Baker", (dialogText("Grade: 85")!!.parent as View).findViewById<TextView>(R.id.text_view_instructor).text.toString())
        ShadowDialog.getLatestDialog().dismiss()
        button("Spring kick-off").apply { assertEquals("Passed", text.toString()) }.performClick()
        waitForDialogText("Well led")
    }

    @Test
    fun joinsTheWebinarAndAddsItToTheCalendar() {
        session(3).addProperty("join_from", minutesFromNow(-5))
        open()
        button("Part 2").performClick()
        waitUntil("the join button") { button("Part 1").text.toString() == "Join" }
        // The end of the registration's loading (300 ms later) leaves the label the session's state gives.
        Thread.sleep(1000)
        idle()
        assertEquals("Join", button("Part 2").text.toString())
        button("Part 1").performClick()
        idle()
        val app = shadowOf(activity.application)
        app.nextStartedActivity.let { assertEquals("https://meet.acme.test/lead", it.dataString) }
        button("Part 2", R.id.button_add_to_calendar).performClick()
        idle()
        app.nextStartedActivity.let {
            assertEquals(Intent.ACTION_INSERT, it.action)
            assertEquals("Remote leadership: Part 2", it.getStringExtra(CalendarContract.Events.TITLE))
            assertEquals(Instant.parse("2030-06-08T09:00:00Z").toEpochMilli(), it.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
            assertEquals(Instant.parse("2030-06-08T10:00:00Z").toEpochMilli(), it.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
        }
    }
}
