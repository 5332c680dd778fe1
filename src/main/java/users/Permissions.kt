package users

/**
 * What a user may do on the domain.
 */
interface Permissions {
    fun canMessage(): Boolean
}
