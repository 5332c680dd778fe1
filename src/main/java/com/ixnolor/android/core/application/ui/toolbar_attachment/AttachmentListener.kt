package com.ixnolor.android.core.application.ui.toolbar_attachment

import app.upload.UploadStatus
import app.upload.describe
import app.widget.DialogHelper
import com.ixnolor.android.application.R
import io.reactivex.rxjava3.functions.Consumer
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Shows an upload's outcome: a finished file becomes the attachment; a refused or failed one, an error dialog. */
class AttachmentListener(val toolbar: ToolbarAttachment) : Consumer<UploadStatus>, KoinComponent {
    override fun accept(status: UploadStatus) {
        when (status) {
            is UploadStatus.Finished -> toolbar.attachments = listOf(status.fileInfo)
            is UploadStatus.Error -> get<DialogHelper>().show(
                message = status.error.describe(toolbar.context),
                title = toolbar.context.getString(R.string.dialog_error_title)
            )
            else -> Unit
        }
    }
}
