package app.upload

import android.net.Uri
import app.callback.UploadCallback

interface FileUploadService {
    val isAvailable: Boolean
    /** True while an upload runs. */
    val isUploading: Boolean
    /**
     * Each call returns its own UploadTask, which has cancel() and a status stream.
     */
    fun startUpload(uri: Uri, callback: UploadCallback): UploadTask
}
