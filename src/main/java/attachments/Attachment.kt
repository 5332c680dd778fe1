package attachments

/** A file attached to a message, known by its file name. */
open class Attachment(@JvmField val fileName: String?)
