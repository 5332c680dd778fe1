package torbelio

import androidx.fragment.app.Fragment
import app.AppUiTest
import com.ixnolor.android.application.R
import navigation.CacheManager
import navigation.NavigationRequest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import screens.Screen

/** The forgot-domain help, opened over a stand-in for the login screen and closed with OK and Back. */
@RunWith(RobolectricTestRunner::class)
class ForgotDomainScreenTest : AppUiTest() {

    @Test
    fun helpShowsExampleDomainsAndOkOrBackCloseIt() {
        startApp()
        val login = Fragment()
        activity.supportFragmentManager.beginTransaction().replace(R.id.main_container, login).commitNow()
        for (close in listOf("OK", "Back")) {
            GlobalContext.get().get<CacheManager>().navigate(NavigationRequest(Screen.FORGOT_DOMAIN))
            waitForText("Forgot your domain?")
            val examples = activity.findViewById<android.widget.TextView>(R.id.text_example).text.toString()
            assertTrue(examples, examples.startsWith("Examples: mycompany.127.0.0.1"))
            val instructions = activity.findViewById<android.widget.TextView>(R.id.text_instructions).text.toString()
            assertTrue(instructions, instructions.contains("such as yourcompany.127.0.0.1"))
            findText(close)!!.performClick()
            waitUntil("the login screen again") { activity.supportFragmentManager.findFragmentById(R.id.main_container) === login }
        }
    }
}
