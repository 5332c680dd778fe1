/*
 * Holds the attachment toolbar's category and file, opens the system document picker and forwards
 * each picked file's upload statuses to attachmentEvents. attach must run before filePicker is
 * launched, and onCleared disposes the uploads and unregisters the picker.
 */
package com.ixnolor.android.core.application.ui.toolbar_attachment

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModel
import app.callback.UploadCallback
import app.upload.AttachedFileInfo
import app.upload.FileUploadService
import app.upload.UploadStatus
import attachment.AttachmentCategory
import files.FileCategory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject

/** The attachment toolbar's state: its category and attached file; picks files and uploads them. */
class ToolbarAttachmentViewModel(private val uploadService: FileUploadService) : ViewModel(), UploadCallback {

    class State {
        var category: AttachmentCategory? = null
        var attachment: AttachedFileInfo? = null
    }

    val state = State()
    /**
     * A PublishSubject, so listeners only get the statuses emitted after they subscribe.
     */
    private val events = PublishSubject.create<UploadStatus>()
    private val uploads = CompositeDisposable()

    /** The upload statuses of picked files. */
    val attachmentEvents: Observable<UploadStatus> = events

    lateinit var filePicker: ActivityResultLauncher<Array<String>>

    /**
     * The category's name is looked up in FileCategory, using message when no category is set; a
     * name that FileCategory lacks makes valueOf throw.
     */
    override val uploadCategory: FileCategory
        get() = FileCategory.valueOf((state.category ?: AttachmentCategory.message).name)

    /** Registers the file picker with the activity's registry, replacing any earlier registration. */
    fun attach(registry: ActivityResultRegistry) {
        if (::filePicker.isInitialized) filePicker.unregister()
        // The key carries this instance's hash so each view model registers under its own key; a
        // cancelled pick gives a null uri and starts nothing.
        filePicker = registry.register("toolbar_attachment_${hashCode()}", ActivityResultContracts.OpenDocument()) { uri -> uri?.let(::upload) }
    }

    private fun upload(uri: Uri) {
        uploads.add(uploadService.startUpload(uri, this).processor.subscribe { events.onNext(it) })
    }

    override fun onCleared() {
        uploads.dispose()
        if (::filePicker.isInitialized) filePicker.unregister()
    }
}
