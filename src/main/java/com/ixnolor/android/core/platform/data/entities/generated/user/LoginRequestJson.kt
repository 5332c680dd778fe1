package com.ixnolor.android.core.platform.data.entities.generated.user

/**
 * Signs in with a username and password to a domain (and, optionally, one of its branches).
 */
class LoginRequestJson(
    val domain: String,
    val branch: String?,
    val username: String,
    val password: String
)
