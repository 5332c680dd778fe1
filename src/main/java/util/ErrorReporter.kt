package util

import android.util.Log

/**
 * The crash log: breadcrumbs of what the app did ([log]) and unexpected states with the data
 * involved ([record]), written to Android's log.
 */
class ErrorReporter {

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun record(message: String, data: Any?) {
        Log.w(TAG, "$message $data")
    }

    private companion object {
        const val TAG = "CrashLog"
    }
}
