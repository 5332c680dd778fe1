package com.ixnolor.android.core.platform.data.entities.generated.user.responses

import com.ixnolor.android.core.platform.data.entities.generated.user.UserProfileJson
import portal.UserList

/**
 * One page of the domain's users as the server sends it.
 */
class UserListJson : UserList {
    override var users: List<UserProfileJson> = emptyList()
}
