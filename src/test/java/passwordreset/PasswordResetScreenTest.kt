package passwordreset

import android.widget.EditText
import androidx.fragment.app.Fragment
import app.AppUiTest
import com.ixnolor.android.application.R
import navigation.CacheManager
import navigation.NavigationRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import screens.Screen
import usecases.LoginUseCase

/** The password reset screen, opened over a stand-in for the login screen on the acme domain. */
@RunWith(RobolectricTestRunner::class)
class PasswordResetScreenTest : AppUiTest() {

    @Test
    fun refusedEmailsShowTheErrorAndAKnownOneGetsInstructions() {
        startApp()
        GlobalContext.get().get<LoginUseCase>().switchDomain("acme").blockingLast()
        val login = Fragment()
        activity.supportFragmentManager.beginTransaction().replace(R.id.main_container, login).commitNow()
        GlobalContext.get().get<CacheManager>().navigate(NavigationRequest(Screen.FORGOT_PASSWORD))
        val send = waitForText("Send")
        val email = activity.findViewById<EditText>(R.id.edit_email)

        for (refused in listOf("", "alice", "nobody@acme.test")) {
            email.setText(refused)
            send.performClick()
            waitForText("Something went wrong. Please try again.")
        }

        email.setText("alice@acme.test")
        send.performClick()
        waitForText("Password reset instructions sent")
        waitUntil("the login screen again") { activity.supportFragmentManager.findFragmentById(R.id.main_container) === login }
        assertEquals(null, findText("Send"))
    }
}
