package auth

/** The login screen's UI state of a request: idle, loading, done with a value, or failed. */
sealed class Resource {
    object Idle : Resource()
    object Loading : Resource()
    data class Success(val value: Any?) : Resource()
    data class Fallback(val value: Any?) : Resource()
    data class ErrorState(val error: ResultWrapper) : Resource()
}
