package app.network

/**
 * Error types relating to authentication.
 */
enum class AuthErrorType {
    /**
     * None marks the absence of an error, so callers need no nullable type.
     */
    None,
    TermsOfServiceRejected,
    InvalidDomainURL,
    DomainError,
    SignedOutByServer
}
