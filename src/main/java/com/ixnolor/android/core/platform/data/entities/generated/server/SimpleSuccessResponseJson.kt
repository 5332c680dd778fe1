package com.ixnolor.android.core.platform.data.entities.generated.server

/**
 * The server's answer to a call that only succeeds or fails.
 */
class SimpleSuccessResponseJson {
    @JvmField var success: Boolean = false
}
