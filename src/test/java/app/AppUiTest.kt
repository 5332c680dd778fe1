package app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.data.StubServerTest
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.ui.MainActivity
import org.junit.After
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * Base of the screen tests: the stand-in server (StubServerTest), the app started from MainActivity
 * as a user starts it, and waits that run the main looper until the screen shows what is expected
 * (the app's server calls run on RxJava's io threads).
 */
abstract class AppUiTest : StubServerTest() {

    protected lateinit var activity: MainActivity
    private val started = mutableListOf<ActivityController<MainActivity>>()

    protected fun startApp(): MainActivity {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get()
        idle()
        return activity
    }

    /** Ends the started activities, so that a later test's theme change recreates none of them. */
    @After
    fun closeApp() = started.forEach { it.close() }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    protected fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("Timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** The shown view whose text is exactly text, in the activity or a dialog's window. */
    protected fun findText(text: String, root: View = activity.window.decorView): TextView? {
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(text, root.getChildAt(i))?.let { return it }
        return null
    }

    protected fun waitForText(text: String): TextView {
        waitUntil("\"$text\"") { findText(text) != null }
        return findText(text)!!
    }

    /** Signs in through the login screen as a user does and waits for the main tabs. */
    protected fun signIn(domain: String, username: String, password: String) {
        activity.findViewById<EditText>(R.id.edit_domain).setText(domain)
        activity.findViewById<View>(R.id.button_domain_submit).performClick()
        waitUntil("credentials form") { activity.findViewById<View>(R.id.edit_username).isShown }
        activity.findViewById<EditText>(R.id.edit_username).setText(username)
        activity.findViewById<EditText>(R.id.edit_password).setText(password)
        idle()
        activity.findViewById<View>(R.id.button_login).performClick()
        waitUntil("main tabs") { activity.findViewById<View>(R.id.bottom_navigation).isShown }
    }
}
