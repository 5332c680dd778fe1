package com.ixnolor.android.core.platform.data.entities.generated.message

/** A message's attached file: its upload id, file name and download address. */
class MessageAttachmentJson {
    var id: Int = 0
    var fileName: String? = null
    var url: String? = null
}
