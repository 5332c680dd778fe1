/*
 * Exposes cancel for a running upload, plus its shared UploadStatus stream.
 */
package app.upload

import app.rx.state.SharedObservable
import app.util2.AppUtils

interface UploadTask {
    fun cancel()
    val processor: SharedObservable<AppUtils, UploadStatus>
}
