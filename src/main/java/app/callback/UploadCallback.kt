package app.callback

/**
 * Told about an upload a FileUploadService started.
 */
interface UploadCallback {
    /** The category the file is uploaded in, which sets its size limit. */
    val uploadCategory: files.FileCategory
}
