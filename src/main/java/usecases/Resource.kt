package usecases

import users.User

/**
 * The outcome of a session step (a domain lookup, a sign-in): it went through, possibly with an
 * answer, or why it did not.
 */
sealed class Resource {
    /** The step is under way. */
    object Loading : Resource()

    /** The step went through. */
    object Success : Resource()

    /** The step went through and answered [value], such as the domain's info. */
    data class Completed(val value: Any) : Resource()

    /** Signed in, but [user] still has to accept the domain's terms of service. */
    data class Accepted(val user: User) : Resource()

    /** The step failed for [error]. */
    data class Failure(val error: LoginError) : Resource()

    /** The server refused the user, with its [message]: the account is inactive or has no access. */
    data class Declined(val message: String?) : Resource()
}
