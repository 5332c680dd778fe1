/*
 * Asks the fragment, if it is still reachable, to update its countdown, and swallows any
 * throwable.
 */
package app.test.ui

import java.lang.ref.WeakReference

class TestStopper(val ownerRef: WeakReference<TestFragment>) : () -> Unit {
    override fun invoke() {
        try {
            ownerRef.get()?.updateCountdown()
        } catch (e: Throwable) {}
    }
}
