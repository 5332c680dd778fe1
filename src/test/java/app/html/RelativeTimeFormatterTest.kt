/*
 * Checks RelativeTimeFormatter's three formats against the current clock: the time remaining until
 * a future epoch second, a duration in milliseconds, and the time since a past moment.
 */
package app.html

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RelativeTimeFormatterTest {

    private val formatter = RelativeTimeFormatter(RuntimeEnvironment.getApplication())
    /**
     * This is in seconds, because formatRemaining and formatRelative are given epoch seconds here,
     * while formatDuration is given milliseconds.
     */
    private val now get() = System.currentTimeMillis() / 1000

    @After
    fun tearDown() = stopKoin()

    @Test
    fun remainingTimeShowsDaysHoursAndMinutesAndNothingWhenPast() {
        // 90,061 s is 1 day (86,400) + 1 hour (3,600) + 1 minute (60) + 1 s, and the leftover
        // second is not shown.
        assertEquals("1d 1h 1m", formatter.formatRemaining(now + 90_061))
        assertEquals("1d 1m", formatter.formatRemaining(now + 86_400 + 90))
        assertEquals("", formatter.formatRemaining(now - 60))
    }

    @Test
    fun durationDropsMinutesWhenDaysAndHoursAreThere() {
        assertEquals("1d 1h", formatter.formatDuration(90_061_000))
        assertEquals("2h 5m", formatter.formatDuration((2 * 3600 + 5 * 60) * 1000L))
    }

    @Test
    fun relativeTimeUnderAMinuteIsJustNow() {
        assertEquals("Just now", formatter.formatRelative(now - 30))
    }
}
