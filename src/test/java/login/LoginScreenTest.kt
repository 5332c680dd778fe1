package login

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.AppUiTest
import com.ixnolor.android.application.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The login screen's jobs, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest : AppUiTest() {

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun submitDomain(domain: String) {
        view<EditText>(R.id.edit_domain).setText(domain)
        view<View>(R.id.button_domain_submit).performClick()
    }

    private fun logIn(username: String, password: String) {
        waitUntil("credentials form") { view<View>(R.id.edit_username).isShown }
        view<EditText>(R.id.edit_username).setText(username)
        view<EditText>(R.id.edit_password).setText(password)
        idle()
        view<View>(R.id.button_login).performClick()
    }

    @Test
    fun domainButtonShowsCredentialsForm() {
        startApp()
        submitDomain("acme")
        waitForText("Signing in to acme")
        assertEquals(View.VISIBLE, view<View>(R.id.edit_password).visibility)
    }

    @Test
    fun logInOpensMainTabs() {
        startApp()
        submitDomain("acme")
        logIn("alice", "alice123")
        waitUntil("main tabs") { activity.findViewById<View>(R.id.bottom_navigation).isShown }
        waitForText("Courses")
    }
}
