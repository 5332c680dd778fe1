package ui

import users.User

/** The signed-in user with the settings of their domain. */
class Profile(val user: User, val domain: Domain?) {

    /** A domain's settings: enabled when its administrators may browse its users. */
    class Domain {
        var name: String? = null
        var enabled: Boolean? = null
    }
}
