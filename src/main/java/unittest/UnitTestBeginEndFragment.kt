/*
 * Drives the start and result screen of a test or survey lesson. When the view is created, the
 * lesson's completion status picks the header image, the info, score and remaining-attempt texts,
 * and which description, feedback, answers, retry, password and snapshot controls appear. That
 * step also sets the flags (passwordRequired, snapshotAllowed, showScore, scorePercent) that
 * handlePreload, updateSnapshotVisibility and updateScoreView read later. User input is then wired
 * as streams: password edits go to unitState.updatePassword, start requests go to
 * unitState.startTest, and errors turn the loading state off. Open sheet states are saved in
 * onPause and reopened in onResume through unitState.screenState.
 */
package unittest

import android.Manifest
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.editorActions
import com.jakewharton.rxbinding4.widget.textChanges
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentUnitTestBeginEndBinding
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import app.config.AppConfig
import evidence.EvidenceType
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject
import lessonext.ErrorState
import content.types.getHtmlContent
import content.types.getItemType
import lessonext.getOptionGroups
import content.types.getSubItems
import content.types.hasRandomOrder
import content.types.isAvailable
import content.types.isContentEmpty
import attempts.attemptStatus
import course.model.ContentType
import course.model.ProgressStatus
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import reactive.EventStream
import reactive.asStream
import reactive.mapToStream
import util.ErrorReporter
import app.sheet.LoadingTextSheetContent
import sheetcontent.TitleSheetContent
import textutil.trimHtml
import helpers.AssignmentBottomSheet
import app.widget.DialogHelper
import uikit.PermissionChecker
import unitbase.UnitFragment
import app.unit.UnitFragment.UnitEvent
import app.unit.UnitPresenter
import units.UnitsFragment
import java.lang.ref.WeakReference

/**
 * Hosted inside a unit pager, so its parent may be a UnitsFragment whose sessionTimer flag this
 * class both reads and writes.
 */
internal class UnitTestBeginEndFragment : UnitFragment<FragmentUnitTestBeginEndBinding, ReminderPresenter>(R.layout.fragment_unit_test_begin_end) {

    /**
     * Description sheet; while it is non-null, onBackPressed dismisses it before anything else.
     */
    private var bottomSheet: AssignmentBottomSheet? = null
    /**
     * Feedback sheet built from completionText; back handling dismisses it only after the
     * description sheet is gone.
     */
    private var feedbackSheetRef: AssignmentBottomSheet? = null
    /**
     * True once showInfoText has shown a non-empty text, which stops onViewCreated from
     * overwriting a completion text with the start-screen text.
     */
    private var hasInfoText: Boolean = false
    private var showScore: Boolean = false
    private var scorePercent: Float = 0f
    /**
     * Set for unfinished statuses and by showAttemptsRemaining; only when it is true does
     * onViewCreated build the info text and read the password and snapshot settings.
     */
    private var statusTextRequired: Boolean = false
    private var snapshotAllowed: Boolean = false
    private var passwordRequired: Boolean = false
    private var answersAvailable: Boolean = false

    private val binding: FragmentUnitTestBeginEndBinding by viewBinding(FragmentUnitTestBeginEndBinding::bind)
    private val testRepository: AppConfig by inject()
    private val apiService: ErrorReporter by inject()
    val permissionChecker: PermissionChecker by inject()
    private val feedbackSheetBuilder: AssignmentBottomSheet.SheetStateProvider by inject()
    private val evidenceRecorder: DialogHelper by inject()
    /**
     * The presenter is created with a UnitPageSource that wraps this fragment.
     */
    override val unitState: ReminderPresenter by inject { parametersOf(UnitPageSource(this)) }

    /**
     * Retry-button and presenter-button clicks both emit here, and onViewCreated merges these with
     * password editor actions into one start-request stream.
     */
    private val startTestSubject = PublishSubject.create<Unit>()
    /**
     * Passed or failed message of the lesson; when it stays empty, the feedback button is hidden.
     */
    private var completionText: String = ""
    /**
     * Computed once, on first access; if the lesson is null at that moment, the empty string stays
     * cached for the fragment's lifetime.
     */
    private val descriptionText: String by lazy {
        unitState.lesson?.getHtmlContent()?.trimHtml() ?: ""
    }

    /**
     * A passed state restores a sheet saved in onPause, and null opens it fresh from the button;
     * the method returns quietly when the fragment has no context.
     */
    private fun showFeedbackSheet(state: AssignmentBottomSheet.SheetState?) {
        val ctx = context ?: return
        feedbackSheetRef = feedbackSheetBuilder.create(
            content = LoadingTextSheetContent(completionText, ctx, placeholderVisible = false),
            title = TitleSheetContent(getString(R.string.test_feedback_title), ctx),
            initialState = state,
        )
    }

    private fun showInfoText(text: String) {
        // Empty text hides the view, so a later non-empty call is needed to show it again.
        hasInfoText = text.isNotEmpty()
        binding.textInfo.setHtmlText(text)
        binding.textInfo.isVisible = text.isNotEmpty()
    }

    /**
     * Without camera permission it only asks for it; the permission result reaches
     * updateSnapshotVisibility through the permissionResults subscription, and the user must tap
     * again to capture.
     */
    private fun captureSnapshot() {
        if (!permissionChecker.isGranted(Manifest.permission.CAMERA)) {
            unitState.snapshotManager.requestPermission()
            return
        }
        unitState.snapshotManager.capture(PermissionChecker.CameraFacing.FRONT, EvidenceType.testevidence)
    }

    /**
     * Each press closes at most one sheet, description first, then feedback; only when neither is
     * open is the press passed to the base class.
     */
    override fun onBackPressed(): Boolean =
        if (bottomSheet != null) {
            bottomSheet?.dismiss()
            bottomSheet = null
            false
        } else if (feedbackSheetRef != null) {
            feedbackSheetRef?.dismiss()
            feedbackSheetRef = null
            false
        } else {
            super.onBackPressed()
        }

    override fun handleDisplay() {
        super.handleDisplay()
        startUnitTimer()
        // The score animates only when isParentVisible is true; otherwise it jumps to its value.
        updateScoreView(isParentVisible())
    }

    /**
     * Resets the score to 0 so the next display animates from zero, and clears the typed password
     * and any captured snapshot kept in screenState.
     */
    override fun handleSuspend() {
        super.handleSuspend()
        binding.textScoreValue.text = "0%"
        binding.progressScore.setProgress(0, false)
        unitState.screenState.password = ""
        unitState.snapshotManager.setSnapshot(null)
        setParentHideSheet(hide = true)
    }

    /**
     * True when the parent is not a UnitsFragment, otherwise the inverse of its sessionTimer; for
     * example, sessionTimer true gives false, so the score is set without animation.
     */
    private fun isParentVisible(): Boolean {
        return (parentFragment as? UnitsFragment)?.let {
            !it.sessionTimer
        } ?: true
    }

    override fun onPause() {
        super.onPause()
        // Turning loading off here also calls handlePreload and updateSnapshotVisibility, so the
        // button and snapshot views are rebuilt on pause.
        setPasswordLoading(false)
        // Sheet states are saved so that onResume can rebuild whichever sheet was open.
        unitState.screenState.descriptionSheetState = bottomSheet?.currentState
        unitState.screenState.feedbackSheetState = feedbackSheetRef?.currentState
    }

    override fun onResume() {
        super.onResume()
        // A started test clears pendingDismiss, so the dismiss event below is not sent.
        if (unitState.screenState.testStarted) {
            unitState.screenState.pendingDismiss = false
            setParentHideSheet(hide = true)
        }
        if (unitState.screenState.pendingDismiss) {
            // Without a presenter the flag stays true and the event is retried on the next resume.
            unitPresenter?.let {
                it.sendEvent(UnitEvent.UnitDismissed)
                unitState.screenState.pendingDismiss = false
            }
            setParentHideSheet(hide = true)
        }
        // Only one sheet is restored, with the description sheet taking precedence; the saved
        // state is cleared so a later resume does not reopen it.
        if (unitState.screenState.descriptionSheetState?.isOpen() == true) {
            showDescriptionSheet(unitState.screenState.descriptionSheetState)
            unitState.screenState.descriptionSheetState = null
        } else if (unitState.screenState.feedbackSheetState?.isOpen() == true) {
            showFeedbackSheet(unitState.screenState.feedbackSheetState)
            unitState.screenState.feedbackSheetState = null
        }
        startUnitTimer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Defaults are set before the lesson check, so with no lesson only the top image, feedback
        // and answers buttons stay visible and no listeners are wired.
        binding.imageTop.visibility = View.VISIBLE
        binding.textInfo.visibility = View.GONE
        binding.textTitle.visibility = View.GONE
        binding.textBottom.visibility = View.GONE
        binding.groupScore.visibility = View.GONE
        binding.buttonDescription.visibility = View.GONE
        binding.buttonRetry.visibility = View.GONE
        binding.buttonFeedback.visibility = View.VISIBLE
        binding.buttonAnswers.visibility = View.VISIBLE

        val lesson = unitState.lesson ?: return
        binding.imageBtnSnapshot.setOnClickListener { captureSnapshot() }
        binding.imageSnapshotPreview.setOnClickListener { captureSnapshot() }
        binding.textSnapshotPermissions.setOnClickListener { captureSnapshot() }

        // A null status counts as unknown and so gets the start image.
        when (lesson.completionStatus ?: ProgressStatus.unknown) {
            ProgressStatus.completed -> {
                binding.imageTop.setImageResource(R.drawable.ic_test_passed)
                completionText = lesson.testSettings?.passedMessage?.trimHtml() ?: ""
                // These calls may set hasInfoText and statusTextRequired, which the block below
                // reads.
                showCompletionStatus()
                showAttemptsRemaining()
            }
            ProgressStatus.failed -> {
                binding.imageTop.setImageResource(R.drawable.ic_test_failed)
                completionText = lesson.testSettings?.failedMessage?.trimHtml() ?: ""
                showCompletionStatus()
                showAttemptsRemaining()
            }
            ProgressStatus.unknown, ProgressStatus.not_attempted, ProgressStatus.incomplete, ProgressStatus.pending -> {
                binding.imageTop.setImageResource(R.drawable.ic_test_start)
                statusTextRequired = true
            }
            else -> {}
        }

        lesson.let { currentLesson ->
            binding.textTitle.apply {
                text = currentLesson.name ?: ""
                visibility = View.VISIBLE
            }
            if (statusTextRequired) {
                // Skipped when a completion text has already been shown.
                if (!hasInfoText) {
                    // Random-order lessons show a reload message instead of question and time
                    // counts.
                    val infoText = if (currentLesson.hasRandomOrder()) {
                        getString(R.string.test_please_reload)
                    } else {
                        val questions = currentLesson.getSubItems()?.size ?: 0
                        val hasPassword = currentLesson.testSettings?.requirePassword ?: false

                        // The offline-unavailable message appears only when the content is empty,
                        // there are no sub items, no password is needed, and the type is neither
                        // survey nor test.
                        if (currentLesson.isContentEmpty && questions == 0 && !hasPassword &&
                            currentLesson.getItemType() != ContentType.survey &&
                            currentLesson.getItemType() != ContentType.test
                        ) {
                            getString(R.string.unit_error_currently_unavailable_offline)
                        } else {
                            // Example: 5 questions, no password and a duration of 30 give the
                            // question line, a newline, then the time line; with a password, the
                            // question line is left out and the time line has no leading newline.
                            buildString {
                                if (!hasPassword) {
                                    val count = if (questions < 1) 0 else questions
                                    append(String.format(getString(R.string.test_questions), count))
                                }

                                val timeLimit = currentLesson.getDuration()
                                if (timeLimit != null && timeLimit > 0) {
                                    if (isNotEmpty()) append("\n")
                                    append(String.format(getString(R.string.test_time_to_complete), timeLimit))
                                }
                            }
                        }
                    }
                    showInfoText(infoText)
                }

                // These flags stay false for statuses where statusTextRequired was never set,
                // which hides the password and snapshot controls.
                passwordRequired = currentLesson.testSettings?.requirePassword ?: false
                snapshotAllowed = currentLesson.testSettings?.requireSnapshot ?: false
            }
        }

        // Only completed and failed count as attempted.
        val isAttempted = lesson.completionStatus == ProgressStatus.completed ||
            lesson.completionStatus == ProgressStatus.failed
        binding.buttonDescription.apply {
            visibility = if (descriptionText.isNotEmpty() && !isAttempted) View.VISIBLE else View.GONE
            setOnClickListener {
                showDescriptionSheet(null)
            }
        }

        binding.buttonFeedback.apply {
            visibility = if (completionText.isNotEmpty()) View.VISIBLE else View.GONE
            setOnClickListener {
                showFeedbackSheet(null)
            }
        }

        // Answers need an attempt plus one showing rule; for example, a failed test whose only
        // rule is showAnswersOnPass gets no answers button.
        answersAvailable = (isAttempted && (
            lesson.testSettings?.showCorrectAnswers == true ||
            lesson.testSettings?.showGivenAnswers == true ||
            (lesson.testSettings?.showAnswersOnPass == true && lesson.completionStatus == ProgressStatus.completed) ||
            lesson.getItemType() == ContentType.survey && lesson.testSettings?.surveyResults == 1)
        )

        binding.buttonAnswers.visibility = if (answersAvailable) View.VISIBLE else View.GONE

        // Retry is shown only after an attempt and only if the lesson is available under the
        // current connectivity.
        val isAnswersRequired = lesson.let {
            lesson.isAvailable(testRepository.isConnected())
        } && isAttempted
        binding.buttonRetry.visibility = if (isAnswersRequired) View.VISIBLE else View.GONE

        binding.buttonRetry.setOnClickListener {
            startTestSubject.onNext(Unit)
        }

        binding.groupPassword.visibility = if (passwordRequired) View.VISIBLE else View.GONE

        updateSnapshotVisibility()

        // Each password change first refreshes the start button before it reaches the stream.
        val passwordChanges = binding.editPassword.textChanges()
            .doOnNext { updateStartButton(it.toString()) }
            .asStream("")
        // Start requests from the retry button, the presenter button and the password editor
        // action all switch loading on before the test starts.
        val startRequests = EventStream.merge(
            startTestSubject.mapToStream { Unit },
            binding.editPassword.editorActions().mapToStream { Unit },
        ).peek { setPasswordLoading(true) }
        val answersClicks = binding.buttonAnswers.clicks().mapToStream { Unit }
        // The state load and each password update both lead to handlePreload once they emit.
        val preloadUpdates = EventStream.merge(
            EventStream.just(Unit).flatMapStream { unitState.loadState() },
            passwordChanges.switchMapStream { unitState.updatePassword(it) },
        )
        val testStarts = startRequests.exhaustMapStream { unitState.startTest() }
        val answersRequests = answersClicks.flatMapStream { unitState.openAnswers() }
        // Any emission on the error stream ends loading, which re-enables the password field and
        // rebuilds the start button.
        val errors = unitState.errorSubject.asStream(ErrorState.Cleared(null))

        // All subscriptions go into disposables, so they share the base class's disposal.
        preloadUpdates.subscribeNext { handlePreload() }.addTo(disposables)
        testStarts.launch().addTo(disposables)
        answersRequests.launch().addTo(disposables)
        errors.subscribeNext { setPasswordLoading(false) }.addTo(disposables)
        unitState.snapshotManager.captureResults().subscribeNext { updateSnapshotVisibility() }.addTo(disposables)
        unitState.snapshotManager.permissionResults().subscribeNext { updateSnapshotVisibility() }.addTo(disposables)
    }

    /**
     * Acts only when the unit is displayed and a password is needed; the button is enabled only
     * for a non-empty password, which overrides the disabled state set in handlePreload.
     */
    private fun updateStartButton(password: String) {
        if (isDisplayed() && passwordRequired) {
            unitPresenter?.let {
                it.showButton(R.string.test_start_button)
                binding.imagePasswordStatus.visibility = View.GONE
                it.button.isEnabled = password.isNotEmpty()
            }
        }
    }

    private fun showAttemptsRemaining() {
        val lesson = unitState.lesson ?: return
        // The first value decides whether the remaining count is used at all; when it is false, no
        // text is shown but statusTextRequired is set.
        val (unlimited, remaining) = attemptStatus(lesson)

        val text = when {
            unlimited -> {
                when {
                    // Example: remaining 3 on a completed test gives the retries text, remaining 1
                    // on a failed test gives the single-attempt text, and remaining 0 gives the
                    // no-attempts text.
                    remaining == 0 -> getString(R.string.test_failed_no_attempts_remaining)
                    lesson.isAvailable(testRepository.isConnected()) -> {
                        statusTextRequired = true
                        when {
                            remaining == 1 ->
                                if (lesson.completionStatus == ProgressStatus.completed)
                                    String.format(getString(R.string.test_retry_remaining), remaining)
                                else String.format(getString(R.string.test_attempt_remaining), remaining)
                            lesson.completionStatus == ProgressStatus.completed ->
                                String.format(getString(R.string.test_retries_remaining), remaining)
                            else ->
                                String.format(getString(R.string.test_attempts_remaining), remaining)
                        }
                    }
                    else -> ""
                }
            }
            else -> {
                statusTextRequired = true
                ""
            }
        }
        // Empty text leaves the bottom text hidden, as set in onViewCreated.
        if (text.isNotEmpty()) {
            binding.textBottom.setHtmlText(text)
            binding.textBottom.visibility = View.VISIBLE
        }
    }

    private fun showCompletionStatus() {
        val lesson = unitState.lesson ?: return
        // Surveys show a completion date, or a generic text when there is none, and never a score.
        if (lesson.getItemType() == ContentType.survey) {
            val date = lesson.completedOn
            val text =
                if (date?.isNotEmpty() == true)
                    String.format(getString(R.string.test_completed_on), date)
                else
                    getString(R.string.you_completed_survey)
            showInfoText(text)
        } else {
            // A missing setting shows the score, and a missing score counts as 0.
            showScore = lesson.testSettings?.showScore ?: true
            scorePercent = lesson.score ?: 0f
            val date = lesson.completedOn
            if (date.isNullOrEmpty()) {
                updateScoreView(animated = false)
            } else {
                val showTotalScore = lesson.testSettings?.showTotalScore ?: false
                // True only when the duration is positive and the count of non-null option groups
                // equals the count of sub items.
                val subCount = lesson.getDuration()?.takeIf { it > 0 }?.let {
                    lesson.getOptionGroups().filterNotNull().size ==
                        (lesson.getSubItems()?.size ?: 0)
                } ?: false
                // In this case the score is hidden and the last-attempted text is shown only after
                // answers load; the loaded answers themselves are ignored, and each emission
                // re-shows the text.
                if (lesson.completionStatus == ProgressStatus.failed && showTotalScore && !subCount) {
                    showScore = false
                    val current = unitState.lesson
                    val answers = if (current == null) {
                        Observable.empty()
                    } else {
                        unitState.questionRepository.loadAnswers(current, current.getOptionGroups())
                    }
                    answers
                        .map { String.format(getString(R.string.test_last_attempted), date) }
                        .asStream("")
                        .subscribeNext { text ->
                            showInfoText(text)
                            updateScoreView(isParentVisible())
                        }
                        .addTo(disposables)
                } else {
                    // Other cases show the text at once, with a completed-on wording for completed
                    // lessons and a last-attempted wording otherwise.
                    val text =
                        if (lesson.completionStatus == ProgressStatus.completed)
                            String.format(getString(R.string.test_completed_on), date)
                        else
                            String.format(getString(R.string.test_last_attempted), date)
                    showInfoText(text)
                    updateScoreView(isParentVisible())
                }
            }
        }
    }

    /**
     * Configures the start button for the test unit.
     */
    private fun setStartButton(stringResId: Int, presenter: UnitPresenter) {
        presenter.showButton(stringResId)
        // The listener keeps only a weak reference, so a click after the fragment is collected
        // does nothing.
        val ref = WeakReference(this)
        presenter.button.setOnClickListener {
            ref.get()?.startTestSubject?.onNext(Unit)
        }
    }

    /**
     * Updates the score display.
     */
    private fun updateScoreView(animated: Boolean) {
        binding.groupScore.visibility = if (showScore) View.VISIBLE else View.GONE
        // The label truncates the score; for example, 87.9 shows as "87%".
        binding.textScoreValue.text = String.format("%d%%", scorePercent.toInt())
        // The progress bar and its colour change only when lifecycleState equals 2; otherwise only
        // the label and the visibility change.
        if (unitState.lifecycleState == 2) {
            binding.progressScore.setProgress(scorePercent.toInt(), animated)
            binding.progressScore.blendProgressColor(
                ContextCompat.getColor(binding.progressScore.context, R.color.progress_failed),
                ContextCompat.getColor(binding.progressScore.context, R.color.progress_bar_progress)
            )
        }
    }

    /**
     * Updates the snapshot preview.
     */
    private fun updateSnapshotPreview() {
        val showPreview = unitState.snapshotManager.snapshot() != null
        binding.imageSnapshotCheck.visibility = if (showPreview) View.VISIBLE else View.GONE
        binding.imageSnapshotPreview.apply {
            visibility = if (showPreview) View.VISIBLE else View.GONE
            // The start button is enabled only when a snapshot exists.
            unitPresenter?.button?.isEnabled = showPreview
            // Clearing first forces the view to reload the same URI.
            setImageURI(null)
            setImageURI(unitState.snapshotManager.snapshotUri())
        }
    }

    /**
     * Updates snapshot visibility based on permissions and settings.
     */
    private fun updateSnapshotVisibility() {
        // A required password hides the snapshot controls even when snapshots are allowed.
        if (!snapshotAllowed || passwordRequired) {
            binding.groupSnapshot.visibility = View.GONE
            binding.groupSnapshotPermissions.visibility = View.GONE
            return
        }
        // The permission prompt appears only when the permission is missing and no rationale is
        // due; with a rationale due, the snapshot group is shown instead, and tapping it requests
        // permission again.
        val showPermissions = !permissionChecker.isGranted(Manifest.permission.CAMERA) &&
            !permissionChecker.shouldShowRationale(Manifest.permission.CAMERA)
        binding.groupSnapshotPermissions.visibility = if (showPermissions) View.VISIBLE else View.GONE
        binding.groupSnapshot.visibility = if (!showPermissions) View.VISIBLE else View.GONE
        updateSnapshotPreview()
    }

    /**
     * Prepares the unit's start button.
     */
    override fun handlePreload() {
        val lesson = unitState.lesson
        // With no lesson, only the password rule for the button is applied.
        if (lesson == null) {
            updateStartButton(unitState.screenState.password)
            return
        }
        unitPresenter?.let { presenter ->
            if (lesson.completionStatus == ProgressStatus.completed) {
                // Completed lessons get a next button instead of a start button.
                presenter.showNext()
            } else if (!passwordRequired && !snapshotAllowed && !lesson.hasRandomOrder()) {
                val subItems = lesson.getSubItems()
                if (subItems.isNullOrEmpty().not()) {
                    if (lesson.completionStatus == ProgressStatus.failed) {
                        setStartButton(R.string.test_retry, presenter)
                        presenter.button.isEnabled = lesson.isAvailable(testRepository.isConnected())
                    } else {
                        setStartButton(R.string.test_start_button, presenter)
                    }
                } else {
                    setStartButton(R.string.test_start_button, presenter)
                    presenter.button.isEnabled = false
                }
            } else {
                // Password and snapshot cases start disabled; updateStartButton or
                // updateSnapshotPreview enable the button later once a password or snapshot
                // exists.
                setStartButton(R.string.test_start_button, presenter)
                presenter.button.isEnabled = false
            }
        }
        // Runs last so the password rule overrides the enabled state set above.
        updateStartButton(unitState.screenState.password)
    }

    /**
     * Loading disables the button and the field and shows a spinning status image; turning it off
     * rebuilds the button and the snapshot views and enables the field again.
     */
    private fun setPasswordLoading(loading: Boolean) {
        binding.editPassword.clearFocus()
        if (loading) {
            unitPresenter?.button?.isEnabled = false
            binding.editPassword.isEnabled = false
            context?.let { ctx ->
                val spinner = ContextCompat.getDrawable(ctx, R.drawable.spinner_animation)
                binding.imagePasswordStatus.setImageDrawable(spinner)
                (spinner as? AnimationDrawable)?.start()
            }
            binding.imagePasswordStatus.apply {
                animate()
                visibility = View.VISIBLE
            }
        } else {
            handlePreload()
            updateSnapshotVisibility()
            binding.editPassword.isEnabled = true
            binding.imagePasswordStatus.visibility = View.GONE
        }
    }

    /**
     * Hiding sets the parent's sessionTimer to false, which also makes isParentVisible return
     * true.
     */
    private fun setParentHideSheet(hide: Boolean) {
        (parentFragment as? UnitsFragment)?.let {
            it.sessionTimer = !hide
        }
    }

    /**
     * Shares its builder with the feedback sheet but uses descriptionText, and returns quietly
     * without a context.
     */
    private fun showDescriptionSheet(state: AssignmentBottomSheet.SheetState?) {
        val ctx = context ?: return
        bottomSheet = feedbackSheetBuilder.create(
            content = LoadingTextSheetContent(descriptionText, ctx, placeholderVisible = false),
            title = TitleSheetContent(getString(R.string.description), ctx),
            initialState = state,
        )
    }

    companion object
}
