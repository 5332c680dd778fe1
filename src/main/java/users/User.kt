package users

/**
 * A user of the domain as the server describes them: the signed-in user, or one looked up.
 */
interface User {
    val id: Int
    val username: String?
    val email: String?
    val role: String?

    /** The domain requires its users to accept its terms of service. */
    val termsOfServiceRestriction: Boolean?

    /** This user accepted the domain's terms of service. */
    val termsOfServiceAccepted: Boolean?

    /** What the user may do; null when the server did not say. */
    fun permissions(): Permissions?
}
