package app.assignment

import android.content.Context
import android.net.Uri
import android.webkit.WebView
import api.ServerApi
import app.base.ToggleController
import callbacks.CompletionEvent
import app.callback.UploadCallback
import app.rx.Driver
import app.rx.asDriver
import app.rx.state.CountedFlagObservable
import app.rx.state.toStateWithInitial
import app.rx.state.trackActivity
import app.state.AssignmentSheet
import app.ui.MediaPicker
import app.ui.MediaPicker.MediaType
import app.upload.FileUploadService
import app.upload.UploadStatus
import app.upload.describe
import app.widget.DialogHelper
import com.ixnolor.android.application.R
import com.ixnolor.android.core.platform.data.entities.generated.message.MessageAttachmentJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import course.model.AnswerKind
import course.model.AnswerType
import course.model.ProgressStatus
import files.FileCategory
import helpers.AssignmentBottomSheet.SheetState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import mappers.serverMessage

/**
 * An assignment unit: its question, the learner's answer (text, an uploaded file or photo / video,
 * or an audio recording) and its submission, and the instructor's grade and comment.
 */
class UnitAssignmentViewModel(
    private val api: ServerApi,
    private val completions: CompletionEvent.Factory,
    private val uploads: FileUploadService,
    private val dialogs: DialogHelper,
    private val context: Context,
    mediaPicker: MediaPicker
) : ToggleController(), UploadCallback {

    enum class AnswerMode { NONE, PENDING, TEXT, FILE, CAMERA, AUDIO }

    data class AudioFileAndState(val file: File?, val isRecording: Boolean)

    class Submission(val type: AnswerType, val text: String?, val file: MessageAttachmentJson?)
    class Assignment(val instructorComment: String?, val submission: Submission?)
    class AssignmentUnit(val courseId: Int, val id: Int, val status: ProgressStatus, val grade: String?, val questionHtml: String?, val assignment: Assignment?)

    /** The unit as last loaded, and what the screen shows of it. */
    class UnitState {
        var value: AssignmentUnit? = null
        private var case = AssignmentSheet.NONE
        val caseId: AssignmentSheet get() = case
        fun setCaseId(id: AssignmentSheet) { case = id }
        var webView: WebView? = null
        var mediaType: MediaType? = null
        var answerMode = AnswerMode.NONE
    }

    /** Counts the submissions running; isLoading is true while one runs. */
    class ActivityTracker {
        internal val flag = CountedFlagObservable()
        val isLoading: Driver<Boolean> = flag.toStateWithInitial(false)
        fun <T : Any> track(requests: Driver<T>): Observable<T> = requests.toObservable()
    }

    val unitState = UnitState()
    var launcher: MediaPicker.Launcher = mediaPicker.pick(MediaType.PHOTO)
    var pendingState: SheetState? = null
    val activityTracker = ActivityTracker()
    private val updates = BehaviorSubject.create<AssignmentUnit>()
    /** The unit each time it is bound. */
    val assignmentUpdates: Observable<AssignmentUnit> = updates.hide()

    private var text = ""
    private var audio = AudioFileAndState(null, false)
    private var attachmentId: Int? = null
    /** The answer's file: pending once uploaded, failed when refused or failed. */
    var uploadStatus = ProgressStatus.unknown
        private set
    /** Each end of an upload of the answer's file. */
    val uploadEnded: PublishSubject<kotlin.Unit> = PublishSubject.create()

    override val uploadCategory = FileCategory.assignment

    /** Shows [unit], an assignment unit as the server sent it. */
    fun bind(unit: CourseUnitJson) {
        load(unit)
        updates.onNext(unitState.value!!)
    }

    private fun load(unit: CourseUnitJson) {
        val submission = when {
            unit.attachment != null -> Submission(AnswerType.file, null, unit.attachment)
            unit.reply != null -> Submission(AnswerType.textbox, unit.reply, null)
            else -> null
        }
        unitState.value = AssignmentUnit(unit.courseId ?: 0, unit.id, unit.getProgressStatus() ?: ProgressStatus.unknown, unit.grade,
            unit.instructions, Assignment(unit.instructorComment, submission))
        unitState.webView = unitState.webView ?: WebView(context)
    }

    fun start() = launcher.launch()

    /** Uploads a captured or picked file as the answer's attachment. */
    fun onMediaCaptured(uri: Uri) {
        attachmentId = null
        uploadStatus = ProgressStatus.unknown
        uploads.startUpload(uri, this).processor.subscribe { status ->
            when (status) {
                is UploadStatus.Finished -> { attachmentId = status.fileInfo.id; uploadStatus = ProgressStatus.pending }
                is UploadStatus.Error -> {
                    uploadStatus = ProgressStatus.failed
                    dialogs.show(status.error.describe(context), context.getString(R.string.dialog_error_title))
                }
                else -> return@subscribe
            }
            uploadEnded.onNext(kotlin.Unit)
        }.let { disposables.add(it) }
    }

    /** Cancel: the answer being written is dropped. */
    fun onReload(unit: kotlin.Unit) {
        text = ""
        attachmentId = null
        uploadStatus = ProgressStatus.unknown
    }

    fun currentAnswerMode(): AnswerMode = unitState.answerMode

    fun setAnswerMode(mode: AnswerMode): AnswerMode {
        unitState.answerMode = mode
        return mode
    }

    fun onTextChanged(value: CharSequence): String = value.toString().also { text = it }

    fun onAudioChanged(state: AudioFileAndState): AudioFileAndState = state.also { audio = it }

    /** Whether the answer of the mode chosen can be sent. */
    fun canSubmit(state: Triple<AnswerMode, String, AudioFileAndState>): Boolean = when (state.first) {
        AnswerMode.TEXT, AnswerMode.PENDING -> state.second.isNotBlank()
        AnswerMode.FILE, AnswerMode.CAMERA -> attachmentId != null
        AnswerMode.AUDIO -> state.third.file != null && !state.third.isRecording
        AnswerMode.NONE -> false
    }

    /** Sends the answer through the unit's reporter: [answer] as text, or the uploaded file (a recording is uploaded first). */
    fun submit(answer: String): Driver<Boolean> {
        val unit = unitState.value ?: return Driver.just(false)
        val mode = unitState.answerMode
        val file = audio.file
        val attachment: Observable<Int> = when {
            mode == AnswerMode.AUDIO && file != null -> uploads.startUpload(Uri.fromFile(file), this).processor.toObservable()
                .filter { it is UploadStatus.Finished || it is UploadStatus.Error }.take(1)
                .flatMap { if (it is UploadStatus.Finished) Observable.just<Int>(it.fileInfo.id ?: -1) else Observable.error(IllegalStateException((it as UploadStatus.Error).error.describe(context))) }
            mode == AnswerMode.FILE || mode == AnswerMode.CAMERA -> Observable.just(attachmentId ?: -1)
            else -> Observable.just(-1)
        }
        return attachment.flatMap { id ->
            Observable.create<Boolean> { emitter ->
                completions.create(unit.id, { result ->
                    // A reply the server refuses ends this submit; the learner is told why and can reply again.
                    result.error?.let { emitter.onError(it) } ?: run { emitter.onNext(true); emitter.onComplete() }
                }, null).onAssignmentSubmit(unit.courseId,
                    if (id >= 0) AnswerKind.file else AnswerKind.textbox, answer.takeIf { id < 0 }, id.takeIf { it >= 0 }, null)
            }
        }.doOnError { dialogs.show(it.serverMessage() ?: it.message, context.getString(R.string.dialog_error_title)) }
            .trackActivity(activityTracker.flag).asDriver()
    }

    /** Loads the unit again after a submission; gives whether the unit is now completed. */
    fun reloadResult(result: Pair<AssignmentUnit, Boolean>): Observable<Boolean> {
        val unit = result.first
        return api.fetchDetailById(unit.id, unit.courseId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { fresh -> load(fresh); if (result.second) unitState.answerMode = AnswerMode.NONE; fresh.getProgressStatus() == ProgressStatus.completed }
            .onErrorReturnItem(false)
    }
}
