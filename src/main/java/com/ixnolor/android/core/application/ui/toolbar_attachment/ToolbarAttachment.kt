/*
 * A toolbar view that lets the user attach at most one file and exposes a send button, backed by a
 * view model's state. An attachment category may come from a styled XML attribute read at
 * construction, and it is pushed into the view model on each attach. Attachment and category reads
 * and writes go straight to the view model state, and updateViews switches between the attach
 * button and the attachment label. On attach the view wires its click handlers and subscribes to
 * the view model's attachment events. On detach those subscriptions are disposed and a fresh bag
 * is created for the next attach.
 */
package com.ixnolor.android.core.application.ui.toolbar_attachment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import attachment.AttachmentCategory
import com.ixnolor.android.application.databinding.ToolbarAttachmentBinding
import com.ixnolor.android.application.R
import io.reactivex.rxjava3.disposables.CompositeDisposable as DisposableBag
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import io.reactivex.rxjava3.kotlin.addTo as addToDisposables
import app.upload.AttachedFileInfo
import app.upload.FileUploadService
import util.AndroidUtil

class ToolbarAttachment(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0), KoinComponent {

    private val binding = ToolbarAttachmentBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Nullable, so every use is guarded; with no view model, attachments read as empty and writes
     * are dropped.
     */
    private val viewModel: ToolbarAttachmentViewModel? by viewModels()

    private val androidUtil: AndroidUtil by inject()
    private val attachmentUploader: FileUploadService by inject()

    private val buttonAttach: ImageButton by binding::buttonAttach
    val buttonSend: Button by binding::buttonSend

    /**
     * Reads the uploader's isUploading each time it is accessed.
     */
    private val uploading: Boolean by attachmentUploader::isUploading

    var allowAttachments: Boolean = true
        set(value) {
            field = value

            updateViews()
        }

    /**
     * A var because a disposed CompositeDisposable immediately disposes anything added later, so
     * onDetachedFromWindow replaces it.
     */
    private var disposables = DisposableBag()

    /**
     * Category taken from XML, held here until it is pushed to the view model on attach.
     */
    private var attachmentCategory: AttachmentCategory? = null

    init {
        val styledAttrs = context.theme.obtainStyledAttributes(attrs, R.styleable.ToolbarAttachment, 0, 0)

        try {
            val attachmentCategoryOrdinal = styledAttrs.getInt(R.styleable.ToolbarAttachment_attachment_category, -1)

            // A missing attribute gives -1 and stays null; an ordinal at or above the number of
            // enum values is also ignored.
            if (attachmentCategoryOrdinal > -1 && attachmentCategoryOrdinal < AttachmentCategory.values().size) {
                attachmentCategory = AttachmentCategory.values()[attachmentCategoryOrdinal]
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading throws.
            styledAttrs.recycle()
        }
    }

    fun isUploading(): Boolean {
        return uploading
    }

    fun updateViews() {
        // nothing to update while the view has no parent
        if (parent == null) {
            return
        }

        binding.apply {
            // Example: no attachment and attachments allowed shows the attach button and hides the
            // group; an attachment present hides the button and shows the group; attachments
            // disallowed hides both.
            this@ToolbarAttachment.buttonAttach.visibility = if (attachments.isEmpty() && allowAttachments) View.VISIBLE else View.GONE
            groupAttachment.visibility = if (this@ToolbarAttachment.buttonAttach.visibility == View.VISIBLE || !allowAttachments) View.GONE else View.VISIBLE
            textAttachmentName.text = attachments.firstOrNull()?.title
            textAttachmentName.setBackgroundColor(ContextCompat.getColor(context, R.color.attachment_view_background))
        }
    }

    fun getAttachmentCategory(): AttachmentCategory? {
        // Read from the view model, not from the XML field, so it is null until a category is set
        // there.
        return viewModel?.state?.category
    }

    /**
     * Holds at most one file: the getter wraps it in a list, the setter keeps only the first
     * element, and an empty list clears it.
     */
    var attachments: List<AttachedFileInfo>
        get() = viewModel?.state?.attachment?.let { listOf(it) } ?: emptyList()
        set(value) {
            viewModel?.state?.attachment = value.firstOrNull()

            updateViews()
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Runs on every attach and overwrites any category already stored in the view model.
        attachmentCategory?.let { setAttachmentCategory(it) }

        updateViews()

        binding.buttonAttach.setOnClickListener {
            viewModel?.let {
                // The picker opens only when a view model exists, restricted to these
                // presentation, document, PDF, image, video and audio MIME types.
                androidUtil.pickFile(
                    it.filePicker,
                    "application/mspowerpoint",
                    "application/powerpoint",
                    "application/vnd.ms-powerpoint",
                    "application/x-mspowerpoint",
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                    "application/msword",
                    "application/ms-doc",
                    "application/doc",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    "application/pdf",
                    "image/*",
                    "video/*",
                    "audio/*"
                )
            }
        }
        // Clearing through the setter also refreshes the views.
        binding.buttonAttachmentRemove.setOnClickListener { attachments = emptyList() }

        // Added to the bag so onDetachedFromWindow ends the subscription; nothing is subscribed
        // without a view model.
        viewModel?.attachmentEvents?.subscribe(AttachmentListener(this))
            ?.addToDisposables(disposables)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        disposables.dispose()
        // A new bag is needed so the next attach can add subscriptions that are not disposed at
        // once.
        disposables = DisposableBag()
    }

    fun setAttachmentCategory(value: AttachmentCategory?) {
        viewModel?.state?.category = value
    }
}
