package com.ixnolor.android.core.platform.data.entities.generated.user.responses

import portal.AccountInfo

/**
 * The signed-in user's account on the domain as the server sends it.
 */
class AccountInfoJson : AccountInfo
