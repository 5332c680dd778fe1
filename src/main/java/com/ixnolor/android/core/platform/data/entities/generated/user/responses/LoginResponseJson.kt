package com.ixnolor.android.core.platform.data.entities.generated.user.responses

import com.ixnolor.android.core.platform.data.entities.generated.user.UserProfileJson

/**
 * The server's answer to a sign-in: the session token for later calls and the user's profile.
 */
class LoginResponseJson {
    var success: Boolean = false
    var token: String? = null
    var user: UserProfileJson? = null
}
