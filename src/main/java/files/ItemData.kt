package files

/**
 * A stored upload: its id (used as the attachment id afterwards) and its file name.
 */
class ItemData {
    var lessonId: Int = 0
    var fileName: String? = null
}
