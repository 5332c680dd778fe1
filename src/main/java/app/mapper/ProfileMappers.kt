package app.mapper

import app.profile.ProfileRealm
import users.User

/**
 * The stored form of this profile, as a copy that is not stored; [excludedFields] names fields
 * left unset (such as "email").
 */
fun User.toProfileRealm(excludedFields: List<String>?): ProfileRealm = ProfileRealm().also {
    it.id = id
    it.username = username
    if (excludedFields?.contains("email") != true) it.email = email
    it.role = role
    it.termsOfServiceRestriction = termsOfServiceRestriction
    it.termsOfServiceAccepted = termsOfServiceAccepted
    it.active = (this as? ProfileRealm)?.active ?: false
}
