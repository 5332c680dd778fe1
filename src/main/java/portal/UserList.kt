package portal

import users.User

/**
 * One page of the domain's users.
 */
interface UserList {
    val users: List<User>
}
