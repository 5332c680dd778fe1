package users

/**
 * A signed-in account kept on the device, so the user can sign in to it again or switch to it:
 * the credentials (a password, or the session token given at sign-in) and the domain it is on.
 */
data class UserAccount(
    val username: String,
    val password: String?,
    val token: String? = null,
    val accessToken: String? = null,
    val fullDomainUrl: String,
    val platformApi: String? = null
) {
    /** Whether this is the signed-in user's account, as the screen that listed it found. */
    @Transient
    var current: Boolean = false

    fun isCurrent(): Boolean = current
}
