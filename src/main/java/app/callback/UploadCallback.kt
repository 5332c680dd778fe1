package app.callback

/**
 * Told about an upload a FileUploadService started.
 */
interface UploadCallback
