package com.ixnolor.android.core.platform.data.entities.generated.user

/**
 * The signed-in user's profile as the server sends it.
 */
class UserProfileJson
