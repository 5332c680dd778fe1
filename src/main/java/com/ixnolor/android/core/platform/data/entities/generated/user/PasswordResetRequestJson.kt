package com.ixnolor.android.core.platform.data.entities.generated.user

/**
 * Asks the domain to send password reset instructions to the user with this e-mail.
 */
class PasswordResetRequestJson(
    val domain: String,
    val email: String
)
