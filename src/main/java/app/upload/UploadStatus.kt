/*
 * Models an upload's states: Uploading carries progress, Finished the resulting AttachedFileInfo,
 * and Error a ValidationResult.
 */
package app.upload

sealed class UploadStatus {
    object Idle : UploadStatus()
    data class Uploading(val progress: Float) : UploadStatus()
    data class Finished(val fileInfo: AttachedFileInfo) : UploadStatus()
    data class Error(val error: ValidationResult) : UploadStatus()
    object Cancelled : UploadStatus()
}
