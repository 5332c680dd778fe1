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

/**
 * Posts block to the main looper, so it runs after the current main-thread work.
 */
fun postOnMainThread(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
