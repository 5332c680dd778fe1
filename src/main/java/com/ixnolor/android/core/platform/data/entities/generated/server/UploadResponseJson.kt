package com.ixnolor.android.core.platform.data.entities.generated.server

import files.IndexedItem

/**
 * The server's answer to a file upload: the new file's [id] and the stored file.
 */
class UploadResponseJson {
    var id: Int = 0
    var item: IndexedItem = IndexedItem()
}
