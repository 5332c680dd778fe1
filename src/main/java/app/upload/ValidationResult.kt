/*
 * Lists why an upload is refused or fails; describe fills maxMB into a size-limit message for
 * FileSize and gives Empty and Unsupported the generic error text.
 */
package app.upload

sealed class ValidationResult {
    object Empty : ValidationResult()
    data class FileSize(val maxMB: Double) : ValidationResult()
    object Unsupported : ValidationResult()
    /**
     * describe shows this error's message, or the generic error text when error or its message is
     * null.
     */
    data class Api(val error: Throwable?) : ValidationResult()
}

/** What to tell the user of this refused or failed upload. */
fun ValidationResult.describe(context: android.content.Context): String = when (this) {
    is ValidationResult.FileSize -> context.getString(com.ixnolor.android.application.R.string.attachment_too_large, maxMB)
    is ValidationResult.Api -> error?.message ?: context.getString(com.ixnolor.android.application.R.string.dialog_error_message)
    else -> context.getString(com.ixnolor.android.application.R.string.dialog_error_message)
}
