/*
 * Shows an assignment unit's question and lets the learner answer by text, audio recording, picked
 * file or camera, then submit and see the result and the instructor's reply. onViewCreated turns
 * clicks, text changes, recorder mode changes and resume events into Rx drivers and merges them
 * into an answer mode through the view model. From that mode it derives the submit state and the
 * submit results, which switch the answer views and the bottom Cancel / Reply toolbar. Each bottom
 * sheet records its kind in unitState's case id. onPause saves the open sheet's state in the view
 * model, and onResume reopens the sheet of that kind.
 */
package app.assignment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts.GetContent
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import app.assignment.UnitAssignmentViewModel.AnswerMode
import app.assignment.UnitAssignmentViewModel.AudioFileAndState
import course.model.AnswerType
import course.model.ProgressStatus
import ui.HtmlFormatter
import app.reactive.addTo
import app.rx.Driver
import app.rx.asDriver
import app.rx.drive
import app.helpers.AnswerPreviewView
import app.sheet.HtmlSheetContent
import app.sheet.LoadingTextSheetContent
import app.sheet.ViewSheetContent
import app.state.AssignmentSheet
import helpers.AssignmentBottomSheet
import helpers.AssignmentBottomSheet.SheetState as State
import app.ui.MediaPicker
import app.ui.MediaPicker.MediaType
import app.ui.WebViewConfig
import app.services.WebViewUtil
import app.unit.fragment.UnitFragment
import app.unit.fragment.UnitState
import app.unit.UnitPageFragment
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import app.upload.FileUploadService
import com.ixnolor.android.core.application.util.view.PlayerRecorderView
import text.HtmlEscaper
import app.view.captureViewBitmap
import app.view.closeQuietly
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentUnitAssignmentBinding
import com.ixnolor.android.application.databinding.LayoutCameraMenuBinding
import com.ixnolor.android.application.databinding.ToolbarBottomAssignmentButtonsBinding
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.roundToInt
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Works only when hosted by a UnitPageFragment, because unitState reads the unit from that parent.
 */
class UnitAssignmentFragment : UnitFragment(R.layout.fragment_unit_assignment) {

    private val binding by viewBinding(FragmentUnitAssignmentBinding::bind)

    /**
     * The bottom sheet shown last, whether reply, answer or camera menu. Each show replaces it,
     * and it becomes null when the provider returns no sheet.
     */
    private var sheetConfig: AssignmentBottomSheet? = null
    /**
     * Kept so that onPause can close the preview's web view.
     */
    private var answerPreview: AnswerPreviewView? = null
    private var pendingRestore = false

    /**
     * Inflated once and reused, so the toolbar handed to unitPresenter and the buttons wired in
     * handleDisplay are always the same views.
     */
    private val bottomToolbarBinding by lazy {
        (ToolbarBottomAssignmentButtonsBinding.inflate(layoutInflater))
    }

    val viewModel: UnitAssignmentViewModel by viewModel()
    /**
     * Gives null when the parent is not a UnitPageFragment or has no page state.
     */
    override val unitState = UnitState { (parentFragment as? UnitPageFragment)?.pageViewModel?.pageState?.unit }
    private val mediaPicker: MediaPicker by inject()
    private val uploadState: FileUploadService by inject()
    private val htmlFormatter: HtmlFormatter by inject()
    private val sheetProvider: AssignmentBottomSheet.SheetStateProvider by inject()
    private val webViewHelper: WebViewUtil by inject()
    /**
     * A bound property reference, so each get() reads the upload service's current flag.
     */
    private val isUploadingFlag = uploadState::isUploading
    /**
     * Fed by the toolbar's Cancel button and turned into NONE mode and an empty answer field.
     */
    private val reloadSubject = PublishSubject.create<Unit>()
    /**
     * Fed by the toolbar's Reply button. It is filtered while an upload runs.
     */
    private val submitSubject = PublishSubject.create<Unit>()
    /**
     * A BehaviorSubject, so a subscriber attached after an onResume still gets the latest event
     * and recomputes the current answer mode.
     */
    private val viewWillAppearSubject = BehaviorSubject.create<Unit>()
    /**
     * Fed from the recorder's mode changes with the current recording file.
     */
    private val audioFileState = PublishSubject.create<AudioFileAndState>()
    /**
     * Fired after a file pick or a captured media result. It reaches the answer mode only through
     * cameraClicks' switchMap.
     */
    private val photoSubject = PublishSubject.create<Unit>()

    /**
     * registerForActivityResult has to run while the fragment is being constructed. The picked
     * file is uploaded, and a cancelled pick, which gives null, still emits.
     */
    private val filePickerLauncher =
        registerForActivityResult(GetContent()) { uri ->
            uri?.let { viewModel.onMediaCaptured(it) }
            photoSubject.onNext(Unit)
        }

    /**
     * The status of the answer's file, read on each use: pending once it is uploaded and waits to
     * be sent, failed when its upload was refused or failed.
     */
    private val uploadStatus get() = viewModel.uploadStatus
    private val isPending get() = uploadStatus == ProgressStatus.pending
    private val isCompleted get() = uploadStatus == ProgressStatus.completed
    private val isFailed get() = uploadStatus == ProgressStatus.failed

    /**
     * Built once, on first use. Only the instructor comment goes through HtmlEscaper, and a
     * missing grade or comment becomes an empty string.
     */
    private val commentsHtml: String by lazy {
        buildString {
            append("<b>")
            append(String.format(getString(R.string.ilt_grade), viewModel.unitState.value?.grade ?: ""))
            append("</b><br><b>")
            append(getString(R.string.ilt_comments))
            append("</b> ")
            append(
                viewModel.unitState.value?.assignment?.instructorComment?.let {
                    HtmlEscaper.escape(it)
                } ?: ""
            )
        }
    }

    /**
     * The four views that setViewsVisibleFor toggles. The list is built from the binding on first
     * use, so the view must exist by then.
     */
    private val answerViews by lazy {
        listOf(
            binding.editTextYourAnswer,
            binding.groupPlayerRecorder,
            binding.buttonsModifyAnswer,
            binding.buttonsSubmitAnswer
        )
    }

    /**
     * The upload check comes first, so while an upload runs, back returns false and an open sheet
     * stays up. Otherwise an open sheet is dismissed and false is returned.
     */
    override fun onBackPressed(): Boolean {
        if (isUploadingFlag.get()) return false
        sheetConfig?.let {
            if (it.isShowing) {
                it.dismiss(true)
                return false
            }
        }
        return super.onBackPressed()
    }

    /**
     * The case id is set before the sheet shows, so onResume can reopen the same kind of sheet.
     * Without a context nothing happens and the case id is unchanged. The dismiss listener sets it
     * back to NONE.
     */
    private fun showSheet(title: String, html: String, caseId: AssignmentSheet, state: State?) {
        val ctx = context ?: return
        viewModel.unitState.setCaseId(caseId)
        sheetConfig = sheetProvider.show(
            content = HtmlSheetContent(html, ctx, isExpandable = false),
            header = LoadingTextSheetContent(title, ctx),
            savedState = state,
            isFullScreen = true
        )?.apply {
            onDismissListener = { viewModel.unitState.setCaseId(AssignmentSheet.NONE) }
        }
    }

    private fun showInstructorReply(state: State?) {
        val title = getString(R.string.assignments_instructor_reply)
        showSheet(title, commentsHtml, AssignmentSheet.INSTRUCTOR_REPLY, state)
    }

    /**
     * With true, the completed status shows and the modify button is gone. With false, the failed
     * status shows and modify stays visible. animateToPreview is called with its defaults, so only
     * visibility changes and nothing animates.
     */
    private fun showResultControls(isCompleted: Boolean) {
        with(binding) {
            groupPermissions.isVisible = false
            groupBottomControls.isVisible = true
            textAnswerStatus.text = if (isCompleted) getString(R.string.assignments_status_completed)
            else getString(R.string.assignments_status_failed)
            groupButtonInstructorReply.isVisible = true
            buttonInstructorReply.setOnClickListener { showInstructorReply(null) }
            groupButtonModifyAnswer.visibility = if (!isCompleted) View.VISIBLE else View.GONE
            buttonYourAnswer.setOnClickListener { showAnswerSheet(null) }
            animateToPreview(buttonsModifyAnswer)
        }
        // A sent answer leaves no answer mode, and the Cancel / Reply bar goes with it.
        handleUploadState(viewModel.unitState.answerMode)
    }

    /**
     * For example, mode NONE with an existing submission shows the result controls and returns.
     * Otherwise the submit buttons show, and they are animated only when animateWithPreview is
     * true.
     */
    private fun showSubmitControls(animateWithPreview: Boolean) {
        // An answered unit shows its reply controls until an answer mode is chosen.
        val unit = viewModel.unitState.value
        if (viewModel.unitState.answerMode == AnswerMode.NONE && unit?.assignment?.submission != null) {
            showResultControls(unit.status == ProgressStatus.completed)
            return
        }
        binding.groupPermissions.isVisible = false
        binding.groupBottomControls.isVisible = true
        // The modify button's snapshot and position seed the growing circle of the animation.
        animateToPreview(binding.buttonsSubmitAnswer, animateWithPreview, removeView = binding.buttonModifyAnswer)
    }

    /**
     * A missing submission returns at once. Textbox answers show as escaped text, file answers in
     * a web view preview, and other types show nothing.
     */
    private fun showAnswerSheet(state: State?) {
        val type = viewModel.unitState.value?.assignment?.submission?.type ?: return
        when (type) {
            AnswerType.textbox -> {
                val title = getString(R.string.assignments_your_answer_title)
                val html = viewModel.unitState.value?.assignment?.submission?.text
                    ?.let { HtmlEscaper.escape(it) } ?: ""
                showSheet(title, html, AssignmentSheet.ANSWER, state)
            }
            AnswerType.file -> {
                // A restored sheet keeps the web view's current page, so the file is only loaded for a new sheet
                val uri = if (state == null) viewModel.unitState.value?.assignment?.submission?.file?.url else null
                val doShow = {
                    val ctx = context
                    if (ctx != null) {
                        val webView = viewModel.unitState.webView
                        // Without a web view in unitState, no sheet is shown and the case id is
                        // not set.
                        if (webView != null) {
                            webViewHelper.configure(
                                webView,
                                WebViewConfig(supportZoom = false, domStorageEnabled = true, loadWithOverviewMode = true),
                                {},
                                {}
                            )
                            answerPreview = AnswerPreviewView(
                                webView = webView,
                                uri = uri,
                                ctx = ctx,
                                maxHeight = (binding.root.height * 0.9).roundToInt()
                            )
                            viewModel.unitState.setCaseId(AssignmentSheet.ANSWER)
                            sheetConfig = sheetProvider.show(
                                content = answerPreview!!,
                                topPadding = 0f,
                                savedState = state,
                                isFullScreen = true
                            )?.apply { onDismissListener = { viewModel.unitState.setCaseId(AssignmentSheet.NONE) } }
                        }
                    }
                }
                // A restored sheet waits for the next pre-draw, when the root has been laid out
                // and its height, which sets maxHeight, is known.
                if (state != null) {
                    binding.root.doOnPreDraw { doShow() }
                } else {
                    doShow()
                }
            }
            else -> {}
        }
    }

    /**
     * Without async or a removeView, it only switches visibility and runs the callback. Otherwise
     * it lays an overlay in previewLayout: a snapshot of the bottom container, a tinted circle,
     * and a snapshot of removeView at its place. The circle grows over 200 ms. Then the real views
     * are switched and the overlay fades out over 300 ms and is cleared.
     */
    private fun animateToPreview(
        animateView: View,
        async: Boolean = false,
        removeView: View? = null,
        callback: (() -> Unit)? = null
    ) {
        if (!(async && removeView != null)) {
            setViewsVisibleFor(animateView)
            callback?.invoke()
            return
        }
        // Without a context it returns without switching visibility or running the callback.
        val ctx = this@UnitAssignmentFragment.context ?: return
        val preview = ImageView(ctx).apply {
            setImageBitmap(captureViewBitmap(binding.bottomContainer))
            layoutParams = FrameLayout.LayoutParams(binding.bottomContainer.width, binding.bottomContainer.height).apply { gravity = Gravity.BOTTOM }
        }
        val layout = FrameLayout(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(binding.bottomContainer.width, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.BOTTOM }
        }
        val w = removeView.layoutParams.width
        val h = removeView.layoutParams.height
        val rect = Rect()
        removeView.getDrawingRect(rect)
        // Converts the button's bounds to bottomContainer coordinates. The overlay layout has the
        // container's width and bottom gravity, so the margins place the copies over the button.
        binding.bottomContainer.offsetDescendantRectToMyCoords(removeView, rect)
        val dx = rect.left
        val dy = rect.top
        val press = ImageView(ctx).apply {
            // Unpressed first, so the snapshot shows the button at rest.
            removeView.isPressed = false
            setImageBitmap(captureViewBitmap(removeView))
            layoutParams = FrameLayout.LayoutParams(w, h).apply {
                gravity = Gravity.LEFT
                leftMargin = dx
                topMargin = dy
            }
        }
        val circle = View(ctx).apply {
            background = resources.getDrawable(R.drawable.bg_circle, ctx.theme)
            backgroundTintList = ContextCompat.getColorStateList(ctx, R.color.assignment_button)
            layoutParams = FrameLayout.LayoutParams(w, h).apply {
                gravity = Gravity.LEFT
                leftMargin = dx
                topMargin = dy
            }
        }
        // The order sets the stacking: the container image at the bottom, the circle above it, and
        // the button's image on top while the circle grows under it.
        layout.addView(preview); layout.addView(circle); layout.addView(press)
        with(binding) {
            previewLayout.addView(layout)
            previewLayout.alpha = 1f
            previewLayout.isVisible = true
        }
        // The layout height is WRAP_CONTENT, a negative value, so the width decides. A width of
        // 1080 gives maxDim 2160.
        val maxDim = max(layout.layoutParams.width, layout.layoutParams.height) * 2
        val finish = {
            setViewsVisibleFor(animateView)
            callback?.invoke()
            binding.previewLayout.animate().setDuration(300).alpha(0f).withEndAction {
                binding.previewLayout.removeAllViews()
                binding.previewLayout.isVisible = false
            }.start()
        }
        val lp = circle.layoutParams as? FrameLayout.LayoutParams
        // Without frame layout params there is nothing to animate, so the end state is applied at
        // once.
        if (lp == null) { finish(); return }
        val startSize = circle.layoutParams.width
        val half = startSize / 2
        val sx = lp.leftMargin + half
        val sy = lp.topMargin + half
        val halfMax = maxDim / 2
        // Only first and last of these ranges are read, so their descending order does not matter.
        val xRange = IntRange(sx, sx - halfMax + half)
        val yRange = IntRange(sy, sy - halfMax + half)
        val sizeRange = IntRange(startSize, maxDim)
        ValueAnimator.ofInt(startSize, sizeRange.last).apply {
            interpolator = AccelerateInterpolator()
            duration = 200
            // Grows the circle from the pressed button while keeping it centred on the button
            addUpdateListener { animation ->
                val size = animation.animatedValue as Int
                val frac = animation.animatedFraction
                lp.width = size
                lp.height = size
                // The margin is centre minus half the current size. Take startSize 100 and
                // leftMargin 40: sx is 90. With maxDim 2160, xRange.last is 90 - 1080 + 50 = -940.
                // At fraction 1 the margin is 40 - 1030 = -990, and -990 + 2160 / 2 = 90 keeps the
                // centre.
                lp.leftMargin = sx - sizeRange.first / 2 + ((xRange.last - xRange.first) * frac).roundToInt()
                lp.topMargin = sy - sizeRange.first / 2 + ((yRange.last - yRange.first) * frac).roundToInt()
                circle.layoutParams = lp
            }
            // The visibility switch and the fade-out wait for the circle's growth to end.
            addListener(object : AnimatorListenerAdapter() { override fun onAnimationEnd(a: Animator) = finish() })
        }.start()
    }

    /**
     * Decides whether the Cancel / Reply toolbar is shown for the given answer mode.
     */
    private fun handleUploadState(state: AnswerMode) {
        when (state) {
            AnswerMode.NONE -> setBottomToolbarVisible(false)
            // The file and camera modes show the toolbar once the file's upload has ended.
            AnswerMode.FILE, AnswerMode.CAMERA -> setBottomToolbarVisible(isPending || isFailed)
            else -> setBottomToolbarVisible(true)
        }
    }

    /**
     * Shows the denied message in place of the bottom controls. Tapping it asks again.
     */
    private fun showCameraPermissionDenied() {
        binding.groupPermissions.isVisible = true
        binding.groupBottomControls.isVisible = false
        binding.textPermissions.text = getString(R.string.assignment_camera_permissions_denied)
        binding.textPermissions.setOnClickListener { handleMediaPermission() }
    }

    /**
     * Permission is checked on the launcher held before any switch. A new photo picker is made
     * only when the media type changes.
     */
    private fun takePhoto() {
        if (!viewModel.launcher.isPermitted()) { handleMediaPermission(); return }
        viewModel.apply {
            if (unitState.mediaType != MediaType.PHOTO) {
                launcher = mediaPicker.pick(MediaType.PHOTO)
                unitState.mediaType = MediaType.PHOTO
            }
            start()
        }
    }

    /**
     * Same as takePhoto, for video: a new picker only when the type is not already VIDEO.
     */
    private fun recordVideo() {
        if (!viewModel.launcher.isPermitted()) { handleMediaPermission(); return }
        viewModel.apply {
            if (unitState.mediaType != MediaType.VIDEO) {
                launcher = mediaPicker.pick(MediaType.VIDEO)
                unitState.mediaType = MediaType.VIDEO
            }
            start()
        }
    }

    /**
     * Clearing the dismiss listener keeps a sheet closed during the pause from resetting the case
     * id to NONE, which onResume needs to reopen it.
     */
    override fun onPause() {
        super.onPause()
        viewModel.pendingState = sheetConfig?.currentState
        sheetConfig?.onDismissListener = { }
        answerPreview?.let { closeQuietly(it.webView) }
    }

    /**
     * The saved state is cleared only when it was open and has been reopened. A closed state stays
     * stored.
     */
    override fun onResume() {
        super.onResume()
        viewWillAppearSubject.onNext(Unit)
        viewModel.pendingState?.let { state ->
            if (state.isOpen()) {
                when (viewModel.unitState.caseId) {
                    AssignmentSheet.INSTRUCTOR_REPLY -> showInstructorReply(state)
                    AssignmentSheet.ANSWER -> showAnswerSheet(state)
                    AssignmentSheet.CAMERA_MENU -> showCameraMenu(state)
                    else -> {}
                }
                viewModel.pendingState = null
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binds the unit only on the first creation, while the view model has no unit, and before
        // super runs.
        if (viewModel.unitState.value == null) (unitState.currentUnit() as? CourseUnitJson)?.let { viewModel.bind(it) }
        super.onViewCreated(view, savedInstanceState)
        binding.webViewQuestion.setHtml(htmlFormatter.toHtml(viewModel.unitState.value?.questionHtml ?: ""))
        // Each recorder mode change sends the current recording file, and whether the recorder is
        // in recording mode.
        binding.playerRecorderView.modeDriver
            .map { AudioFileAndState(binding.playerRecorderView.getCurrentRecordingFile(), it == PlayerRecorderView.Mode.RECORDER) }
            .drive { audioFileState.onNext(it) }
            .addTo(disposables)
        val reloadEvents = reloadSubject.map { binding.editTextYourAnswer.setText("") }
        val modifyClicks = binding.buttonModifyAnswer.clicks()
            .map { binding.editTextYourAnswer.setText(viewModel.unitState.value?.assignment?.submission?.text) }
        val textClicks = binding.buttonText.clicks().map { binding.editTextYourAnswer.requestFocus() }
        val fileClicks = binding.buttonFile.clicks().map { filePickerLauncher.launch("*/*") }
        // A camera click opens the camera menu. CAMERA mode follows each later photoSubject
        // event, and both the file picker result and captured media send that event.
        val cameraClicks = binding.buttonCamera.clicks().doOnNext { showCameraMenu(null) }.switchMap { photoSubject }
        val audioClicks = binding.buttonAudio.clicks().map { binding.editTextYourAnswer.clearFocus(); binding.playerRecorderView.setMode(PlayerRecorderView.Mode.RECORDER) }
        // Clicks during an upload are dropped. A submit carries the field's current text.
        val submitEvents = submitSubject
            .filter { !isUploadingFlag.get() }
            .map { binding.editTextYourAnswer.text.toString() }
        val textWatcher = binding.editTextYourAnswer.textChanges()

        val viewWillAppearDriver = viewWillAppearSubject.asDriver()
        val reloadDriver = reloadEvents.asDriver()
        val modifyDriver = modifyClicks.asDriver()
        val textDriver = textClicks.asDriver()
        val fileDriver = fileClicks.asDriver()
        val cameraDriver = cameraClicks.asDriver()
        val audioDriver = audioClicks.asDriver()
        val submitDriver = submitEvents.asDriver()
        // The text and audio drivers are given starting values: an empty answer and no recording.
        val answerTextDriver = textWatcher.asDriver("")
        val audioStateDriver = audioFileState.asDriver(AudioFileAndState(null, false))

        // Captured media goes to the view model, and each result then fires photoSubject.
        val mediaResults = viewModel.launcher.results().map { viewModel.onMediaCaptured(it) }
        val reloadModes = reloadDriver.map { viewModel.onReload(it) }
        // Each source maps to its mode, and setAnswerMode's result is what handleUploadState gets.
        val answerModes = Driver.combineList(
            listOf(
                viewWillAppearDriver.map { viewModel.currentAnswerMode() },
                reloadModes.map { AnswerMode.NONE },
                modifyDriver.map { AnswerMode.PENDING },
                textDriver.map { AnswerMode.TEXT },
                fileDriver.map { AnswerMode.FILE },
                cameraDriver.map { AnswerMode.CAMERA },
                audioDriver.map { AnswerMode.AUDIO }
            )
        ).map { viewModel.setAnswerMode(it) }
        // canSubmit's Boolean reaches showSubmitControls as its animateWithPreview argument.
        val submitEnabled = Driver.combineThree(
            answerModes,
            answerTextDriver.map { viewModel.onTextChanged(it) },
            audioStateDriver.map { viewModel.onAudioChanged(it) },
            ::Triple
        ).map { viewModel.canSubmit(it) }
        val submitRequests = Driver.combineTwo(
            viewModel.assignmentUpdates.asDriver(),
            submitDriver.flatMap { viewModel.submit(it) },
            ::Pair
        )
        // Tracking these requests feeds isLoading, which shows the toolbar's loading indicator.
        // reloadResult's Boolean picks completed or failed in showResultControls.
        val submitResults = viewModel.activityTracker.track(submitRequests)
            .flatMap { viewModel.reloadResult(it) }
            .asDriver()
        val isLoading = viewModel.activityTracker.isLoading

        // Subscribers only hold the fragment weakly
        val reference = WeakReference(this)
        isLoading.drive { reference.get()?.getLoadingIndicator()?.isVisible = it }.addTo(disposables)
        answerModes.drive { reference.get()?.handleUploadState(it) }.addTo(disposables)
        submitEnabled.drive { reference.get()?.showSubmitControls(it) }.addTo(disposables)
        submitResults.drive { reference.get()?.showResultControls(it) }.addTo(disposables)
        mediaResults.drive { reference.get()?.photoSubject?.onNext(Unit) }.addTo(disposables)
        // When an upload ends, the toolbar is re-evaluated with the current mode. FILE and CAMERA
        // modes show it once the status is pending or failed.
        viewModel.uploadEnded.asDriver().drive { reference.get()?.run { handleUploadState(viewModel.unitState.answerMode) } }.addTo(disposables)
    }

    /**
     * Any failure reading the toolbar binding gives null, and callers then skip the button.
     */
    private fun getCancelButton() = runCatching { bottomToolbarBinding.buttonCancel }.getOrNull()
    private fun getReplyButton() = runCatching { bottomToolbarBinding.buttonReply }.getOrNull()
    private fun getLoadingIndicator() = runCatching { bottomToolbarBinding.loadingIndicatorView }.getOrNull()

    /**
     * The given view is visible with the input of the answer mode chosen; the other answer views
     * are hidden.
     */
    private fun setViewsVisibleFor(view: View) {
        for (answerView in answerViews) {
            // For example, in TEXT mode with the submit buttons given, the text field and submit
            // buttons show while the recorder and modify buttons are hidden.
            answerView.isVisible = answerView == view || answerView == modeView()
        }
    }

    /** The input of the answer mode chosen: the text field or the recorder. */
    private fun modeView(): View? = when (viewModel.unitState.answerMode) {
        AnswerMode.TEXT, AnswerMode.PENDING -> binding.editTextYourAnswer
        AnswerMode.AUDIO -> binding.groupPlayerRecorder
        else -> null
    }

    /**
     * Cancel leads to an empty field and NONE mode through reloadSubject. Reply sends a submit
     * through submitSubject.
     */
    override fun handleDisplay() {
        super.handleDisplay()
        getCancelButton()?.text = runCatching { getString(R.string.assignments_cancel_button) }.getOrNull()
        getReplyButton()?.text = runCatching { getString(R.string.assignments_reply_button) }.getOrNull()
        getCancelButton()?.setOnClickListener { reloadSubject.onNext(Unit) }
        getReplyButton()?.setOnClickListener { submitSubject.onNext(Unit) }
        handleUploadState(viewModel.unitState.answerMode)
    }

    /**
     * Asks for permission when the launcher can ask, and otherwise shows the denied message.
     */
    private fun handleMediaPermission() {
        if (viewModel.launcher.isAvailable())
            viewModel.launcher.requestPermission()
        else showCameraPermissionDenied()
    }

    /**
     * With no unitPresenter, nothing happens.
     */
    private fun setBottomToolbarVisible(visible: Boolean) {
        if (visible) {
            unitPresenter?.show(bottomToolbarBinding.root)
        } else {
            unitPresenter?.hide()
        }
    }

    /**
     * Each button dismisses the menu first and then runs its action. The dismiss listener resets
     * the case id and clears itself, so it runs once.
     */
    private fun showCameraMenu(state: State?) {
        viewModel.unitState.setCaseId(AssignmentSheet.CAMERA_MENU)
        val sheet = sheetProvider
        // sheetConfig is read at click time, so it refers to whatever sheet is current then.
        val onPhoto: () -> Unit = { sheetConfig?.dismiss { takePhoto() } }
        val onVideo: () -> Unit = { sheetConfig?.dismiss { recordVideo() } }
        val onCancel: () -> Unit = { sheetConfig?.dismiss() }
        val content = LayoutCameraMenuBinding.inflate(layoutInflater)
        content.buttonPhoto.setOnClickListener { onPhoto() }
        content.buttonVideo.setOnClickListener { onVideo() }
        content.buttonCancel.setOnClickListener { onCancel() }
        sheetConfig = sheet.show(
            content = ViewSheetContent(content.root),
            footer = null,
            background = ContextCompat.getDrawable(binding.root.context, android.R.color.transparent),
            topPadding = 0f,
            savedState = state
        )?.apply {
            onDismissListener = {
                viewModel.unitState.setCaseId(AssignmentSheet.NONE)
                it.onDismissListener = { }
            }
        }
    }

    companion object
}
