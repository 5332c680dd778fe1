package usecases

import users.User

/**
 * The user found by a lookup by username.
 */
data class UserLookupResult(val user: User)
