package usecases

/**
 * The outcome of signing in to a domain: the domain lookup's failure, or the sign-in's outcome.
 */
data class SessionResult(val resource: Resource)
