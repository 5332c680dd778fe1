package auth

/** The outcome of a password reset request. */
enum class ResetResult {
    SUCCESS,
    FAILURE,
}
