package com.ixnolor.android.core.platform.data.entities.generated.user.responses

/**
 * The server's answer to a password reset request.
 */
class PasswordResetResponseJson
