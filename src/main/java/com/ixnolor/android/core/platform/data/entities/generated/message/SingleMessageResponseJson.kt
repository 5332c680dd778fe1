package com.ixnolor.android.core.platform.data.entities.generated.message

/**
 * The server's answer holding one message.
 */
class SingleMessageResponseJson {
    @JvmField var success: Boolean = false
    @JvmField var data: MessageJson? = null
}
