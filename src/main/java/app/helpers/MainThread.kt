package app.helpers

import android.os.Handler
import android.os.Looper

/**
 * Runs block on the main thread: at once when called there, otherwise posted to the main looper.
 */
fun runOnMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        Handler(Looper.getMainLooper()).post(block)
    }
}
