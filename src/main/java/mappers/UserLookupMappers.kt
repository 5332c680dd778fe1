package mappers

import usecases.UserLookupResult
import users.User

/**
 * The user found by a lookup by username.
 */
fun User.toUserLookupResult(): UserLookupResult = UserLookupResult(this)
