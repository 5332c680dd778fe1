package app.support

import app.ui.UrlOpener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** CommonUtils.handleDeepLink opens a URL only when it uses the app's deep link scheme. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRuleTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun onlyTheAppSchemeIsOpened() {
        val scheme = app.getString(com.ixnolor.android.application.R.string.deep_link_scheme)
        val opener = UrlOpener.IntentUriOpener(app)

        assertFalse(CommonUtils.handleDeepLink(opener, "https://example.com/course/1"))
        assertFalse(CommonUtils.handleDeepLink(opener, scheme.uppercase() + "://course/1"))
        assertNull(shadowOf(app).nextStartedActivity)

        assertTrue(CommonUtils.handleDeepLink(opener, "$scheme://course/1"))
        assertEquals("$scheme://course/1", shadowOf(app).nextStartedActivity.dataString)
    }
}
