/*
 * Checks how toState handles an upstream error depending on the application's debuggable flag. A
 * helper toggles FLAG_DEBUGGABLE, feeds one value and then an error through a subject, and returns
 * the test observer for the assertions.
 */
package app.rx.state

import android.content.pm.ApplicationInfo
import android.os.Looper
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StateObservablesTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Sets or clears FLAG_DEBUGGABLE before subscribing, so toState sees the wanted kind of build.
     * The main looper is drained after each event so that anything posted to it runs before the
     * next step.
     */
    private fun stateOfFailingSource(debuggable: Boolean) =
        RuntimeEnvironment.getApplication().applicationInfo.run {
            flags = if (debuggable) flags or ApplicationInfo.FLAG_DEBUGGABLE else flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        }.let {
            val source = PublishSubject.create<Int>()
            val observer = source.toState().toObservable().test()
            source.onNext(1)
            shadowOf(Looper.getMainLooper()).idle()
            source.onError(IllegalStateException("offline"))
            shadowOf(Looper.getMainLooper()).idle()
            observer
        }

    @Test
    fun stateDropsErrorsInReleaseBuildsAndPassesThemOnInDebuggableOnes() {
        stateOfFailingSource(debuggable = false).assertValues(1).assertComplete().assertNoErrors()
        stateOfFailingSource(debuggable = true).assertValues(1).assertError(IllegalStateException::class.java)
    }
}
