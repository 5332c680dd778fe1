package com.ixnolor.android.core.platform.data.entities.generated.user

import users.Permissions

/**
 * A user's permissions as the server sends them.
 */
class PermissionsJson : Permissions {
    var canMessage: Boolean = false

    override fun canMessage(): Boolean = canMessage
}
