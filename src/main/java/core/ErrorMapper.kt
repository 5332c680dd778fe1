package core

import android.content.Context
import com.ixnolor.android.application.R

/** Turns an error into one whose message can be shown to the user. */
class ErrorMapper(private val context: Context) {

    /** The error itself when it has a message, else a general error. */
    fun map(error: Throwable?): Throwable =
        error?.takeIf { !it.message.isNullOrEmpty() } ?: Exception(context.getString(R.string.dialog_error_message))
}
