/*
 * Registers the message screens' view models and the shared helpers they resolve by type: the
 * upload service, image loader, date printer and HTML formatter. The image loader definition reads
 * and fills a process-wide variable that lives outside the module.
 */
package app.di

import app.core.DatePrettyPrinter
import app.core.ImageLoader
import app.html.PicassoImageLoader
import app.html.RelativeTimeFormatter
import app.upload.AttachmentUploadService
import app.upload.FileUploadService
import com.ixnolor.android.core.application.ui.toolbar_attachment.ToolbarAttachmentViewModel
import compose.EditorViewModel
import messages.MessageViewModel
import messages.MessagesViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ui.HtmlFormatter
import util.AndroidUtil

/** Picasso takes one loader a process, so it is kept across app starts. */
private var imageLoader: ImageLoader? = null

/** The message screens' view models and the helpers they use. */
val messagesModule = module {
    viewModel { MessagesViewModel(get()) }
    viewModel { MessageViewModel(get(), get()) }
    viewModel { EditorViewModel(get()) }
    viewModel { ToolbarAttachmentViewModel(get()) }
    // Registered under the FileUploadService interface.
    single<FileUploadService> { AttachmentUploadService(androidContext(), get()) }
    single { AndroidUtil() }
    // The Elvis operator reuses a loader stored by an earlier Koin start; otherwise a new one is
    // built and stored through also. Later starts therefore get the loader made with the first
    // start's context and dependency.
    single<ImageLoader> { imageLoader ?: PicassoImageLoader(androidContext(), get()).also { imageLoader = it } }
    single<DatePrettyPrinter> { RelativeTimeFormatter(androidContext()) }
    single { HtmlFormatter() }
}
