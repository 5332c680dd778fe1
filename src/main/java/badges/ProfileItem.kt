package badges

/** A badge of the signed-in user, as a row of the profile's badge list. */
data class ProfileItem(val name: String)
