package app.profile

import io.realm.RealmObject
import users.Permissions
import users.User

/**
 * A user profile as stored on the device (Realm); [active] marks the profile in use.
 */
open class ProfileRealm : RealmObject(), User {
    override var id: Int = 0
    override var username: String? = null
    override var email: String? = null
    override var role: String? = null
    override var termsOfServiceRestriction: Boolean? = null
    override var termsOfServiceAccepted: Boolean? = null
    var active: Boolean = false

    /** Permissions are not stored; they come with the profile from the server. */
    override fun permissions(): Permissions? = null
}
