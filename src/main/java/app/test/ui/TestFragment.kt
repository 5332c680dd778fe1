/*
 * Runs a paged test in which a ViewPager2 shows one question fragment for each question of the
 * loaded unit. onViewCreated wires reactive pipelines from the view model's loader, submitter,
 * timer and error streams to the UI handlers. refreshSubject starts loading, and submitSubject
 * carries finish or timer-expiry submit actions. Navigation buttons, each question fragment's
 * submit listener and the timer move between pages or finish the test. Before moving on, on pause
 * and before finishing, the current page's answer is stored in viewModel.answers by position, and
 * position, unit id and pending feedback live in viewModel.state.
 */
package app.test.ui

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ixnolor.android.application.databinding.FragmentTestBinding
import quiz.QuestionMode
import app.question.view.QuestionSubmitHost
import app.rx.state.SharedObservable
import app.rx.state.StateObservables
import app.sheet.FeedbackSheetContent
import app.sheet.LoadingTextSheetContent
import app.test.ui.TestViewModel.SubmitAction
import app.test.ui.TestViewModel.TestError
import app.test.ui.TestViewModel.TestResult
import helpers.AssignmentBottomSheet
import app.widget.DialogHelper
import core.SnackbarHelper
import util.ErrorReporter
import app.base.BaseFragment
import com.google.android.material.snackbar.Snackbar
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.ui.questions.QuestionSubmitButton
import com.ixnolor.android.core.application.util.view.doWhenKeyboardVisibilityChanges
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import content.types.getItemType
import content.types.getQuestions
import course.model.ContentType
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitQuestionJson as Question
import extensions.setProgressColors
import extensions.setVisible
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.lang.ref.WeakReference

class TestFragment : BaseFragment(R.layout.fragment_test) {

    val viewModel by viewModel<TestViewModel>()
    val binding by viewBinding(FragmentTestBinding::bind)
    /**
     * Shows the snackbar listing unseen questions in handleError.
     */
    private val dialogBuilder by inject<SnackbarHelper>()
    /**
     * Shows the exit confirmation and error dialogs; onViewCreated routes its button clicks to
     * ExitDialogHandler.
     */
    private val dialogManager by inject<DialogHelper>()
    private val feedbackViewModel by inject<AssignmentBottomSheet.SheetStateProvider>()
    private val settingsStore by inject<ErrorReporter>()

    /**
     * Keeps the last unseen-questions snackbar so that a newer one can dismiss it before showing.
     */
    private var currentDialog: Snackbar? = null

    /**
     * Created in onViewCreated, so onBackPressed, onResume and onPause must not run before the
     * view exists.
     */
    private lateinit var adapter: TestPagerAdapter
    /**
     * Subscription of the auto-submit save; it is disposed before a new one starts, so only one
     * save-then-advance is active.
     */
    private var autoSaveDisposable: Disposable? = null
    /**
     * Answer-check subscription of submitAnswer, replaced on each call so that a stale check
     * cannot move the pager.
     */
    private var pendingAnswer: Disposable? = null
    private var bottomSheet: AssignmentBottomSheet? = null

    /**
     * While the state is locked, nothing happens and false is returned. Surveys and a missing
     * context leave at once, and any other case asks for confirmation and returns false.
     */
    override fun onBackPressed(): Boolean {
        if (viewModel.state.locked) {
            return false
        }
        if (adapter.finished) {
            super.onBackPressed()
            return true
        }
        val context = context ?: run {
            super.onBackPressed()
            return true
        }
        dialogManager.show(
            message = getString(R.string.test_exit_confirm_message),
            title = getString(R.string.test_exit_confirm_title), tag = "DialogExit", actions = listOf(
                DialogHelper.Dialog.Action(context.getString(R.string.dialog_action_cancel),
                    tag = "ButtonDiscard",
                    isPositive = true),
                DialogHelper.Dialog.Action(
                    context.getString(R.string.dialog_action_exit),
                    tag = "ButtonExit",
                ))
        )
        return false
    }

    /**
     * Leaves without the confirmation dialog, for paths where leaving is already decided.
     */
    private fun superOnBackPressed(): Boolean = super.onBackPressed()

    fun handleError(error: TestError) {
        // Any error can end a submit, so the overlay is hidden first.
        setLoadingOverlay(false)
        when (error) {
            TestError.Finished -> superOnBackPressed()
            else -> {
                val message: String = when (error) {
                    TestError.InitiationError -> getString(R.string.test_error_initiation)
                    TestError.SnapshotError -> getString(R.string.test_error_snapshot)
                    TestError.Finished -> ""
                    is TestError.ErrorWithCause -> {
                        // This dialog replaces the generic one, so an empty message is returned to
                        // suppress a second dialog.
                        dialogManager.showError(error.cause)
                        ""
                    }
                    is TestError.ResultError -> {
                        val result = error.result
                        // Only unseen questions give feedback, and the early return skips the
                        // generic dialog for every result error.
                        if (result is TestResult.UnseenQuestions) {
                            val items: List<Int> = result.items
                            val message =
                                if (items.size > 1) {
                                    String.format(getString(R.string.test_you_have_not_seen_questions),
                                        items.dropLast(1)
                                            .joinToString(", ") + " ${getString(R.string.test_you_have_not_seen_questions_and)} " + items.last())
                                } else {
                                    String.format(getString(R.string.test_you_have_not_seen_questions),
                                        items.joinToString(", "))
                                }
                            currentDialog?.dismiss()
                            currentDialog = dialogBuilder.show(
                                message = message,
                                icon = R.drawable.ic_status_not_passed,
                            )
                        }
                        return
                    }
                }
                if (message.isNotEmpty()) {
                    dialogManager.show(
                        message = message,
                        title = getString(R.string.test_error_cannot_start)
                    )
                }
            }
        }
    }

    fun handleFinishResult(finished: Boolean) {
        // Finish results that arrive while the fragment is not visible are ignored.
        if (!isVisible) {
            return
        }
        setLoadingOverlay(false)
        if (finished) {
            // The presenter, if present, is marked closed before leaving.
            viewModel.activePresenter.get()?.let { it.screenState.closed = true }
            superOnBackPressed()
        }
    }

    /**
     * Runs on each loaded test. The pager pages are replaced by the unit's questions, and
     * navigation and the weakly held actions are set up.
     */
    private fun applySurveyPages(course: CourseUnitJson) {
        val questions = course.getQuestions() ?: emptyList()

        // A unit without questions cannot be shown, so the fragment leaves.
        if (questions.isEmpty()) {
            superOnBackPressed()
            return
        }
        // For surveys, onBackPressed then leaves without the exit dialog.
        adapter.finished = course.getItemType() == ContentType.survey
        adapter.units.run {
            clear()
            addAll(questions)
        }
        adapter.notifyDataSetChanged()
        binding.viewPagerUnit.adapter = adapter
        if (course.name?.isNotEmpty() == true) {
            binding.toolbarTop.title = course.name
        }
        // Both buttons are hidden when the current question has showNavigation set to false.
        binding.buttonPrevious.isVisible = canShowNext
        binding.buttonNext.isVisible = canShowNext
        // The view model keeps these actions, so they hold the fragment only weakly and do not
        // keep it alive.
        val weak = WeakReference(this)
        viewModel.submitAction = SubmitAnswerAction(weak)
        viewModel.countdown = TestStopper(weak)
        // The time limit is known once the test has loaded (onResume runs before that).
        updateCountdown()
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // Swiping is disabled, so pages change only through the buttons and submit logic.
        binding.viewPagerUnit.isUserInputEnabled = false
        // The buttons stay disabled until onPageSelected sets them for the first page.
        binding.buttonPrevious.isEnabled = false
        binding.buttonNext.isEnabled = false

        adapter = TestPagerAdapter(this, viewModel)

        binding.toolbarTop.leftButton.setOnClickListener { onBackPressed() }
        binding.buttonPrevious.setOnClickListener {
            binding.viewPagerUnit.setCurrentItem(getCurrentPosition() - 1, true)
        }
        binding.buttonNext.setOnClickListener { goToNextPage() }
        dialogManager.setDialogListener(ExitDialogHandler(this))

        val refreshState = StateObservables.fromSubject(refreshSubject)
        val submitState = StateObservables.fromSubject(submitSubject)
        val testState = StateObservables.mapState(
            viewModel.testLoader.load(refreshState).doOnNext(viewModel::onTestLoaded),
            viewModel::onTestResult)
        // Submits come both from submitSubject and from timer events turned into submit actions.
        val submitActions = SharedObservable.merge(submitState,
            StateObservables.mapState(viewModel.timerEvents.map(viewModel::toSubmitAction),
                viewModel::toSubmitState))
        // Accepted submits become finish states, and their values toggle the loading overlay.
        val submitResult = StateObservables.mapState(
            viewModel.testSubmitter.submit(submitActions)
                .filter(viewModel::canSubmit)
                .map(viewModel::toFinished),
            viewModel::toFinishState)
        val errorState = StateObservables.mapState(viewModel.errorSubject, viewModel::toErrorState)
        val finishState = viewModel.testSubmitter.status.mapValue(viewModel::isFinished)
        testState.observe { applySurveyPages(it) }.addTo(disposables)
        errorState.observe { handleError(it) }.addTo(disposables)
        finishState.observe { handleFinishResult(it) }.addTo(disposables)
        submitResult.observe { setLoadingOverlay(it) }.addTo(disposables)
        // Loading is triggered only after all observers are attached, because a PublishSubject
        // does not replay earlier events.
        refreshSubject.onNext(Unit)
        // The bottom toolbar is hidden while the keyboard is shown.
        binding.toolbarBottom.doWhenKeyboardVisibilityChanges { visible: Boolean ->
            binding.toolbarBottom.isVisible = !visible
        }
    }

    override fun onResume() {
        super.onResume()
        // The listeners are registered only while resumed and are removed again in onPause.
        binding.viewPagerUnit.registerOnPageChangeCallback(pageChangeListener)
        adapter.registerFragmentTransactionCallback(fragmentCallback)
        updateCountdown()
        // Feedback left pending is shown once and cleared, so later resumes do not repeat it.
        if (viewModel.state.pendingFeedback?.isPending() == true) {
            showFeedback(viewModel.state.feedbackText, viewModel.state.pendingFeedback)
            viewModel.state.pendingFeedback = null
        }
    }

    override fun onPause() {
        super.onPause()
        binding.viewPagerUnit.unregisterOnPageChangeCallback(pageChangeListener)
        adapter.unregisterFragmentTransactionCallback(fragmentCallback)
        // The current answer is kept before the fragment goes to the background.
        saveCurrentAnswers()
    }

    /**
     * Installs the submit behaviour on a question fragment; it reads the current page when
     * clicked, not the fragment it was installed on.
     */
    private fun registerFragmentListener(fragment: Fragment?) {
        val weak = WeakReference(this)
        val view = fragment as? QuestionSubmitHost
        view?.setOnSubmitListener {
            val testFragment = weak.get() ?: return@setOnSubmitListener
            val question = testFragment.getCurrentPage() ?: return@setOnSubmitListener
            val isSurvey =
                testFragment.viewModel.state.currentQuestion?.getItemType() == ContentType.survey
            // surveys only require an answer when they are marked as mandatory
            val answerRequired = !isSurvey ||
                    testFragment.viewModel.state.currentQuestion?.testSettings?.surveyMandatory == 1
            // A missing renderer counts as empty too, because `!= false` is true for null.
            if (answerRequired &&
                testFragment.getCurrentFragment()?.renderer?.isEmpty() != false
            ) {
                testFragment.getCurrentFragment()?.submitButton?.run {
                    state = QuestionSubmitButton.SubmitState.EMPTY_ANSWER
                }
                return@setOnSubmitListener
            }
            val autoSubmit =
                testFragment.viewModel.state.currentQuestion?.testSettings?.autoSubmit == true
            // With auto-submit and hidden navigation, the answer is stored and persisted through
            // answerSaver, and the pager advances when the save emits.
            if (autoSubmit && !testFragment.canShowNext) {
                testFragment.saveCurrentAnswers()
                testFragment.autoSaveDisposable?.dispose()
                val trigger = PublishSubject.create<Unit>()
                testFragment.autoSaveDisposable = testFragment.viewModel.answerSaver
                    .save(StateObservables.fromSubject(trigger))
                    .subscribe { testFragment.goToNextOrFinish() }
                trigger.onNext(Unit)
            } else if (testFragment.isCurrentAnswerLocked) {
                testFragment.submitAnswer(question)
            } else {
                testFragment.goToNextOrFinish()
            }
        }
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {

        // For position 0 of 5 pages the label reads "1 / 5", Previous is disabled and Next is
        // enabled; at position 4, Next is disabled.
        override fun onPageSelected(position: Int) {
            adapter.units.run {
                getOrNull(position)?.id?.let { id ->
                    viewModel.state.currentUnitId = id
                    binding.textPosition.text = "${position + 1} / ${getPageCount()}"
                    binding.buttonPrevious.isEnabled = position > 0
                    binding.buttonNext.isEnabled = getCurrentPosition() > -1
                            && getCurrentPosition() < getPageCount() - 1
                    // The listener is installed again on the selected page, which covers fragments
                    // that were added before the callback was registered.
                    registerFragmentListener(getCurrentFragment() as? Fragment)
                }
            }
            // Stored even when no question exists at the position.
            viewModel.state.currentPosition = position
        }
    }

    private val fragmentCallback = object : FragmentStateAdapter.FragmentTransactionCallback() {

        // Each question fragment gets the submit listener before it is added; the returned
        // listener does nothing.
        override fun onFragmentPreAdded(fragment: Fragment): OnPostEventListener {
            registerFragmentListener(fragment)
            return OnPostEventListener {}
        }
    }

    private val refreshSubject = PublishSubject.create<Unit>()
    private val submitSubject = PublishSubject.create<SubmitAction>()

    fun setLoadingOverlay(visible: Boolean) = binding.overlayLoading.run {
        root.setVisible(visible, animate = true)
        overlayProgressBar.setVisible(visible, animate = true)
        text.text = getString(R.string.test_completing)
    }

    // region UI actions

    private fun getCurrentPosition(): Int {
        // If reading the pager throws, -1 is returned, and callers treat it as no page.
        return runCatching { binding.viewPagerUnit.currentItem }.getOrDefault(-1)
    }

    private fun getCurrentPage(): Question? {
        val position = getCurrentPosition()
        return adapter.units.getOrNull(position)
    }

    private fun getCurrentFragment(): QuestionSubmitHost? {
        val position = getCurrentPosition()
        // FragmentStateAdapter tags its fragments "f" followed by the item id.
        return childFragmentManager.findFragmentByTag("f" + adapter.getItemId(position))
                as? QuestionSubmitHost
    }

    private fun getPageCount(): Int {
        return adapter.itemCount
    }

    private val canShowNext: Boolean
        get() = viewModel.state.currentQuestion?.testSettings?.showNavigation != false

    private val isCurrentAnswerLocked: Boolean
        get() = viewModel.state.currentQuestion?.testSettings?.lockAnswers == true

    /**
     * Stores the current renderer's answer under the page position, overwriting an earlier one;
     * nothing is stored without a page, renderer or answer.
     */
    private fun saveCurrentAnswers() {
        val position = getCurrentPosition()
        if (position == -1) {
            return
        }
        val question = getCurrentFragment()?.renderer?.getAnswer()
                ?: return
        viewModel.answers[position] = question
    }

    private fun submitAnswer(question: Question) {
        pendingAnswer?.dispose()
        val position = getCurrentPosition()
        if (position == -1) {
            return
        }
        // On the last page the check is skipped and the test finishes.
        if (position == getPageCount() - 1) {
            goToNextOrFinish()
            return
        }
        val answer = getCurrentFragment()?.renderer?.getAnswer()
        // A missing answer or a failing check counts as not submitted.
        pendingAnswer = StateObservables.withFallback(
            answer?.let { viewModel.answerChecker.check(it, question, QuestionMode.TEST) }
                ?: Observable.just(false),
            false).observe { submitted ->
            if (!submitted) {
                val feedback = getCurrentPage()?.feedback
                when {
                    feedback?.isNotBlank() == true -> showFeedback(feedback, null)
                }
                // A wrong answer stays on the page and marks its button, after showing feedback
                // when the question has any.
                getCurrentFragment()?.submitButton?.run {
                    state = QuestionSubmitButton.SubmitState.WRONG_ANSWER
                }
            } else {
                goToNextOrFinish()
            }
        }
    }

    private fun goToNextPage() {
        // With 5 pages, position 4 returns here, and position 3 moves to 4.
        if (getCurrentPosition() > getPageCount() - 2) {
            return
        }
        saveCurrentAnswers()
        binding.viewPagerUnit.setCurrentItem(getCurrentPosition() + 1, true)
    }

    private fun goToNextOrFinish() {
        val position = getCurrentPosition()
        if (position == -1) {
            return
        }
        when {
            // On the last page the answer is saved before Finished is emitted, so the submit
            // includes it.
            position == getPageCount() - 1 -> {
                saveCurrentAnswers()
                submitSubject.onNext(SubmitAction.Finished)
            }
            else -> {
                goToNextPage()
            }
        }
    }

    /**
     * Runs on resume and after each load, so an expired timer sends TimerExpired again on each
     * call while resumed.
     */
    fun updateCountdown() {
        // The bar stays visible after expiry even when no timer is running.
        if (!viewModel.hasTimer && !viewModel.timerExpired) {
            setCountdownVisible(false)
            return
        }
        setCountdownVisible(true)
        if (viewModel.timerExpired && isResumed) {
            saveCurrentAnswers()
            submitSubject.onNext(SubmitAction.TimerExpired)
        }
        // Integer math, so 30 remaining of 120 gives progress 25.
        binding.progressCountDown.progress = viewModel.remaining * 100 / viewModel.total
        val context = context ?: return
        binding.progressCountDown.setProgressColors(
            from = ContextCompat.getColor(context, R.color.progress_failed),
            to = ContextCompat.getColor(context, R.color.progress_completed))
    }

    private fun setCountdownVisible(visible: Boolean) {
        binding.progressCountDown.isVisible = visible
    }

    private fun showFeedback(
        feedback: String,
        listener: AssignmentBottomSheet.OnDismiss?,
    ) {
        val context = context ?: return
        // The text is kept in state so that onResume can show the feedback again.
        viewModel.state.feedbackText = feedback
        bottomSheet = feedbackViewModel.show(
            loadingContent = LoadingTextSheetContent(feedback, context),
            feedbackContent = FeedbackSheetContent(title = getString(R.string.unit_question_feedback_title),
                context = context,
                incorrect = true,
                incorrectIcon = R.drawable.ic_feedback_again),
            listener = listener,
            cancelable = true
        )
    }
    // endregion

    /** Leaves the test without sending it (the exit dialog's Exit). */
    fun finishTest() {
        superOnBackPressed()
    }

    /** Submits the shown page's answer, as its submit button does. */
    private class SubmitAnswerAction(val ref: WeakReference<TestFragment>) : () -> Unit {
        override fun invoke() {
            // Nothing happens once the fragment is gone or no page with a submit button is shown.
            ref.get()?.getCurrentFragment()?.submitButton?.performClick()
        }
    }

    companion object
}
