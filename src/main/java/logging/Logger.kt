package logging

import android.util.Log

/**
 * The app's logger: writes to the Android log.
 */
open class Logger {

    fun logException(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }

    companion object {
        const val TAG = "App"
    }
}
