package logging

import android.util.Log

/**
 * The app's logger: writes errors to Android's log under one tag.
 */
open class Logger(private val tag: String = "App") {

    fun error(message: String) {
        Log.e(tag, message)
    }

    fun error(throwable: Throwable, message: String? = null) {
        Log.e(tag, message ?: throwable.message ?: throwable.toString(), throwable)
    }

    fun logException(throwable: Throwable) {
        Log.e(tag, throwable.message, throwable)
    }
}
