package files

/**
 * The server's answer about one uploaded file: whether it was stored, and the stored file.
 */
class IndexedItem {
    var success: Boolean? = null
    var data: ItemData? = null
}
