package logging

import android.util.Log

/**
 * The app's logger: writes messages to the Android log under one tag.
 */
class Logger {

    fun error(throwable: Throwable, message: String) {
        Log.e(TAG, message, throwable)
    }

    private companion object {
        const val TAG = "App"
    }
}
