/*
 * Opens the forgot-domain help from the login screen twice, closing it once with OK and once with
 * Back, and each time checks the example and instruction texts before the login fragment is back
 * in the main container.
 */
package torbelio

import android.view.View
import app.AppUiTest
import com.ixnolor.android.application.R
import login.LoginFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The forgot-domain help, opened from the login screen and closed with OK and Back. */
@RunWith(RobolectricTestRunner::class)
class ForgotDomainScreenTest : AppUiTest() {

    @Test
    fun helpShowsExampleDomainsAndOkOrBackCloseIt() {
        startApp()
        for (close in listOf("OK", "Back")) {
            activity.findViewById<View>(R.id.button_torbe_lio).performClick()
            waitForText("Forgot your domain?")
            val examples = activity.findViewById<android.widget.TextView>(R.id.text_example).text.toString()
            // The text itself is the assertion message, so a failure shows what was displayed.
            assertTrue(examples, examples.startsWith("Examples: mycompany.127.0.0.1"))
            val instructions = activity.findViewById<android.widget.TextView>(R.id.text_instructions).text.toString()
            assertTrue(instructions, instructions.contains("such as yourcompany.127.0.0.1"))
            findText(close)!!.performClick()
            waitUntil("the login screen again") { activity.supportFragmentManager.findFragmentById(R.id.main_container) is LoginFragment }
        }
    }
}
