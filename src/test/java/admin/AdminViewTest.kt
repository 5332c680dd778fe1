package admin

import accounts.UserCredentials
import android.view.View
import app.AppUiTest
import app.ui.ErrorStateView
import com.ixnolor.android.application.R
import navigation.CacheManager
import navigation.NavigationRequest
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import screens.Screen

/** The admin view (statistics, users button, log out) and the domain users list it opens. */
@RunWith(RobolectricTestRunner::class)
class AdminViewTest : AppUiTest() {

    private fun openAdminView(): AdminViewFragment {
        startApp()
        signIn("acme", "admin", "admin123")
        GlobalContext.get().get<CacheManager>().navigate(NavigationRequest(Screen.ADMIN_VIEW))
        waitUntil("the admin view") { activity.supportFragmentManager.findFragmentById(R.id.main_container) is AdminViewFragment }
        return activity.supportFragmentManager.findFragmentById(R.id.main_container) as AdminViewFragment
    }

    private fun stateView(view: View): ErrorStateView = view as? ErrorStateView ?: stateView(view.parent as View)

    @Test
    fun statisticsShowAfterAnErrorAndTapToRetry() {
        startApp()
        signIn("acme", "admin", "admin123")
        val credentials = GlobalContext.get().get<UserCredentials>()
        val token = credentials.token
        credentials.token = "expired"
        GlobalContext.get().get<CacheManager>().navigate(NavigationRequest(Screen.ADMIN_VIEW))
        val retry = waitForText("Tap to retry")
        waitForText("Statistics could not be loaded. Check your connection.")
        credentials.token = token
        retry.performClick()
        waitForText("Courses")
        waitForText("Enrollments")
        waitForText("Completed units")
        waitForText("Time spent")
        waitUntil("the error state to hide") { stateView(retry).alpha == 0f }
    }

    @Test
    fun logOutFromTheToolbarOpensTheLoginScreen() {
        val fragment = openAdminView()
        waitForText("Courses")
        fragment.requireView().findViewById<View>(R.id.toolbar_left_button).performClick()
        waitUntil("the login screen") { activity.findViewById<View>(R.id.edit_domain)?.isShown == true }
    }
}
