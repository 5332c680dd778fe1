/*
 * Serves the signed-in user's profile to both the User and UserProfile interfaces from one server
 * object. It derives the display name and the admin flag from raw fields.
 */
package com.ixnolor.android.core.platform.data.entities.generated.user

import com.ixnolor.android.core.platform.data.entities.generated.domain.BranchJson
import users.Permissions
import ui.UserProfile
import users.User

/**
 * The signed-in user's profile as the server sends it.
 */
class UserProfileJson : User, UserProfile {
    override var id: Int = 0
    override var username: String? = null
    var firstName: String? = null
    var lastName: String? = null
    override var email: String? = null
    override var role: String? = null
    var domain: String? = null
    var branch: BranchJson? = null
    override var termsOfServiceRestriction: Boolean? = null
    override var termsOfServiceAccepted: Boolean? = null
    var permissions: PermissionsJson? = null
    var avatar: String? = null
    var achievements: model.Achievements? = null
    var courseStats: model.Profile? = null

    override fun permissions(): Permissions? = permissions

    /**
     * Joins the non-null name parts with a space: first name A and last name B give "A B", and A
     * alone gives "A". With both null, it falls back to the username, or to an empty string.
     */
    override fun fullName(): String = listOfNotNull(firstName, lastName).joinToString(" ").ifEmpty { username.orEmpty() }

    override fun email(): String? = email

    override fun avatarUrl(): String? = avatar

    /**
     * Only the exact string administrator counts; any other spelling, case or role gives false.
     */
    override fun isAdmin(): Boolean = role == "administrator"

    override fun achievements(): UserProfile.Achievements? = achievements

    override fun profileStats(): model.Profile? = courseStats
}
