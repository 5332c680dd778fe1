/*
 * Wraps android.util.Log: each method writes at error, warning or debug level under the tag given
 * at construction, except debug(message, tag) and the companion's e, which take a tag from the
 * caller.
 */
package logging

import android.util.Log

/**
 * The app's logger: writes errors to Android's log under one tag.
 */
open class Logger(private val tag: String = "App") {

    fun error(message: String) {
        Log.e(tag, message)
    }

    /**
     * The log text is the given message, else the throwable's own message, else its toString, so a
     * throwable with no message still logs some text.
     */
    fun error(throwable: Throwable, message: String? = null) {
        Log.e(tag, message ?: throwable.message ?: throwable.toString(), throwable)
    }

    fun logException(throwable: Throwable) {
        Log.e(tag, throwable.message, throwable)
    }

    fun error(message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }

    fun logError(throwable: Throwable) = logException(throwable)

    fun logWarning(message: String) {
        Log.w(tag, message)
    }

    fun log(message: String, throwable: Throwable?) {
        Log.d(tag, message, throwable)
    }

    fun debug(message: String) {
        Log.d(tag, message)
    }
    /**
     * This parameter shadows the class's tag, so the line goes under the caller's tag.
     */
    fun debug(message: String, tag: String) {
        Log.d(tag, message)
    }
    /** Logs [item] with [message]. */
    fun log(item: Any, message: String) = debug("$item: $message")

    companion object {
        /** Writes an error under the given tag. */
        @JvmStatic
        fun e(tag: String, message: String) {
            Log.e(tag, message)
        }
    }
}
