/*
 * Checks that handleDeepLink starts an activity only for links with the app's own scheme. It also
 * checks that a course link, resolved by the manifest to MainActivity, ends on that course's
 * details once the user signs in.
 */
package app.support

import android.content.Intent
import app.AppUiTest
import app.coursedetails.CourseDetailsFragment
import app.ui.UrlOpener
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** CommonUtils.handleDeepLink opens a URL only when it uses the app's deep link scheme; the app opens such a link's course. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRuleTest : AppUiTest() {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun onlyTheAppSchemeIsOpened() {
        val scheme = app.getString(R.string.deep_link_scheme)
        val opener = UrlOpener.IntentUriOpener(app)

        assertFalse(CommonUtils.handleDeepLink(opener, "https://example.com/course/1"))
        // The scheme is compared exactly: the upper-cased scheme is refused, and neither refused
        // link starts any activity.
        assertFalse(CommonUtils.handleDeepLink(opener, scheme.uppercase() + "://course/1"))
        assertNull(shadowOf(app).nextStartedActivity)

        assertTrue(CommonUtils.handleDeepLink(opener, "$scheme://course/1"))
        assertEquals("$scheme://course/1", shadowOf(app).nextStartedActivity.dataString)

        // A course page's link goes to MainActivity, which opens the course once signed in.
        assertTrue(CommonUtils.handleDeepLink(opener, "$scheme://courses/101"))
        val link = shadowOf(app).nextStartedActivity
        // The package manager resolves the started link through the manifest's intent filters, and
        // the test expects MainActivity to be the target.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val controller = Robolectric.buildActivity(MainActivity::class.java, link).setup()
        activity = controller.get()
        signIn("acme", "alice", "alice123")
        // Passes once the main container holds a CourseDetailsFragment whose view model carries
        // course 101, taken from the link's path.
        waitUntil("the linked course") {
            (activity.supportFragmentManager.findFragmentById(R.id.main_container) as? CourseDetailsFragment)?.courseDetailsViewModel?.courseId == 101
        }
        // Closing the controller destroys the activity, so it does not outlive the test.
        controller.close()
    }
}
