/*
 * Walks from the domain form to the password reset screen and submits emails: an empty one, one
 * without an @ and an unknown address each show the same generic error, while alice's address
 * shows the success message and returns to the login screen.
 */
package passwordreset

import android.view.View
import android.widget.EditText
import app.AppUiTest
import com.ixnolor.android.application.R
import login.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The password reset screen, opened from the login screen's credentials form on the acme domain. */
@RunWith(RobolectricTestRunner::class)
class PasswordResetScreenTest : AppUiTest() {

    @Test
    fun refusedEmailsShowTheErrorAndAKnownOneGetsInstructions() {
        startApp()
        activity.findViewById<EditText>(R.id.edit_domain).setText("acme")
        activity.findViewById<View>(R.id.button_domain_submit).performClick()
        waitUntil("credentials form") { activity.findViewById<View>(R.id.button_forgot_password).isShown }
        activity.findViewById<View>(R.id.button_forgot_password).performClick()
        val send = waitForText("Send")
        val email = activity.findViewById<EditText>(R.id.edit_email)

        // The same field and Send button are reused each round, so every refusal must leave the
        // form open.
        for (refused in listOf("", "alice", "nobody@acme.test")) {
            email.setText(refused)
            send.performClick()
            waitForText("Something went wrong. Please try again.")
        }

        email.setText("alice@acme.test")
        send.performClick()
        waitForText("Password reset instructions sent")
        waitUntil("the login screen again") { activity.supportFragmentManager.findFragmentById(R.id.main_container) is LoginFragment }
        // Send no longer being found confirms the reset screen was left.
        assertEquals(null, findText("Send"))
    }
}
