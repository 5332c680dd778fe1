/*
 * Boots the app under Robolectric and checks three things: the Application is CoreApplication, a
 * Koin context has started, and MainActivity has inflated main_container after setup and a drained
 * main looper.
 */
package com.ixnolor.android.core.application

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun appStartsKoinAndShowsMainActivity() {
        assertTrue(RuntimeEnvironment.getApplication() is CoreApplication)
        assertNotNull(GlobalContext.getOrNull())
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            shadowOf(Looper.getMainLooper()).idle()
            assertNotNull(it.get().findViewById(R.id.main_container))
        }
    }
}
