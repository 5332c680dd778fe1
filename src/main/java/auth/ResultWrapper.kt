package auth

/** Why a login request failed. */
sealed class ResultWrapper {
    data class ApiError(val error: Throwable) : ResultWrapper()
}
