package app.animation

import android.os.Looper
import app.core.AppConfigProvider
import app.core.LoggerProvider

/**
 * In debuggable builds, fails with [message] when called on the main thread (for database writes,
 * which must run in the background); the failure is logged before it is thrown.
 */
fun assertNotOnMainThread(message: String) {
    if (!AppConfigProvider().config.value.isDebuggable()) return
    if (Looper.getMainLooper().isCurrentThread) {
        val exception = IllegalStateException(message)
        LoggerProvider().logger.value.logException(exception)
        throw exception
    }
}
