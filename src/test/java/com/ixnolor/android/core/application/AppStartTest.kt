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
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.findViewById(R.id.main_container))
    }
}
