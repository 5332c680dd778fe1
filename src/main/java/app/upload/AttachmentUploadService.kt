/*
 * Uploads a picked file for its callback's category. The category's size limit is fetched first,
 * then the file is read to measure it, and only a non-empty file within the limit is sent. Each
 * task's statuses run on the IO scheduler, arrive on the main thread and stop when the task is
 * cancelled. Errors from any step become Error statuses.
 */
package app.upload

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import app.callback.UploadCallback
import app.rx.state.SharedObservable
import app.util2.AppUtils
import domain.AttachmentApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicInteger

/** Uploads picked files through the attachment API, refusing files over their category's size limit. */
class AttachmentUploadService(private val context: Context, private val api: AttachmentApi) : FileUploadService {
    /**
     * Counts uploads in flight. Only the upload branch changes it, so validation failures never
     * mark the service as uploading.
     */
    private val running = AtomicInteger()

    override val isAvailable: Boolean = true
    override val isUploading: Boolean get() = running.get() > 0

    override fun startUpload(uri: Uri, callback: UploadCallback): UploadTask {
        val cancels = PublishSubject.create<Unit>()
        val category = callback.uploadCategory
        val statuses = api.getCacheForCategory(category).flatMap { limit ->
            val size = context.contentResolver.openInputStream(uri)?.use { it.readBytes().size.toLong() } ?: 0L
            when {
                size == 0L -> Observable.just<UploadStatus>(UploadStatus.Error(ValidationResult.Empty))
                // The limit is reported in megabytes; for example, a limit of 5242880 bytes shows
                // as 5.0.
                size > limit.bytes -> Observable.just<UploadStatus>(UploadStatus.Error(ValidationResult.FileSize(limit.bytes / 1048576.0)))
                else -> api.uploadFile(category, uri.toString())
                    .map<UploadStatus> { UploadStatus.Finished(AttachedFileInfo(it.first, uri, fileName(uri))) }
                    .onErrorReturn { UploadStatus.Error(ValidationResult.Api(it)) }
                    .startWithItem(UploadStatus.Uploading(0f))
                    .doOnSubscribe { running.incrementAndGet() }
                    .doFinally { running.decrementAndGet() }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn { UploadStatus.Error(ValidationResult.Api(it)) }.takeUntil(cancels)
        return object : UploadTask {
            // Cancelling ends the stream through takeUntil. This disposes a running upload, so its
            // doFinally still lowers the count.
            override fun cancel() = cancels.onNext(Unit)
            override val processor = SharedObservable(statuses, AppUtils.INSTANCE)
        }
    }

    /**
     * Uses the display name from the content resolver, else the URI's last path segment, else an
     * empty name.
     */
    private fun fileName(uri: Uri): String =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: ""
}
