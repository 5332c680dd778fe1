package com.ixnolor.android.core.platform.data.entities.generated.user

/**
 * Signs in with a token (from single sign-on, or one an earlier session was given) and the
 * username it belongs to.
 */
class TokenLoginRequestJson(
    val domain: String,
    val token: String,
    val username: String
)
