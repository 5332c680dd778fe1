package app.upload

sealed class ValidationResult {
    object Empty : ValidationResult()
    data class FileSize(val maxMB: Double) : ValidationResult()
    object Unsupported : ValidationResult()
    /**
     * error is nullable, so an API failure can be reported without a cause.
     */
    data class Api(val error: Throwable?) : ValidationResult()
}
