/*
 * Hosts a pager of unit pages with previous and next buttons, a title toolbar, a full-screen
 * toggle and two bottom sheets, one for the question and one for its feedback. onViewCreated
 * builds a chain of stateful observables: each refreshSubject emission carries the isCompleted
 * flag into a units loader, and the start-position and result streams are derived from that.
 * Completion, connectivity and status streams are built beside it, and helper observer classes
 * receive all of them. The page-change listener and the adapter's transaction callback are
 * registered only between onResume and onPause, and they drive the page fragments' hooks
 * (onPageScrolled, onPageHidden, release, onPageAttached). Shared state lives in viewModel.state,
 * which keeps the current unit id, position, sheet states and full-screen flag across view
 * recreation.
 */
package app.unit

import android.content.Context
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.View
import android.view.WindowManager
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment
import helpers.AssignmentBottomSheet
import helpers.DiscussionRefresher
import notification.FloatingNotification as Messages
import app.bottomsheet.UnitStore
import content.types.getItemType as contentType
import app.content.questions
import course.model.ActionKind
import course.model.Lesson as ContentItem
import course.model.ContentType
import app.question.view.QuestionSubmitHost as QuestionRenderer
import app.question.view.QuestionRendererFactory
import app.rx.StatefulObservable
import app.rx.mapLatestToState
import app.rx.mapToState
import app.rx.toSingleState
import app.rx.toState
import app.sheet.AnimatedSheetPresenter
import app.sheet.FragmentSheetContent
import app.sheet.LoadingTextSheetContent
import app.sheet.QuestionSheetHeader
import app.sheet.TextSheetHeader
import app.helpers.getActivity as findActivity
import app.util.setVisible
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentUnitBinding
import com.ixnolor.android.core.application.ui.MainActivity
import com.zhuinden.fragmentviewbindingdelegatekt.FragmentViewBindingDelegate
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.lang.ref.WeakReference

/**
 * Screen for stepping through a course's units one page at a time; it also serves as the
 * UnitEventsHolder whose controller is the page presenter.
 */
class UnitFragment : BaseFragment(R.layout.fragment_unit), UnitEventsHolder {

    private val binding by FragmentViewBindingDelegate(this, FragmentUnitBinding::bind)
    private val viewModel by viewModel<UnitViewModel>()
    private lateinit var adapter: UnitPagerAdapter
    /**
     * Starts at -1 so the first onPageScrolled call, at position 0 or above, always counts as a
     * change of page.
     */
    private var lastPosition: Int = -1

    /**
     * Kept as a field so onPause and onResume can unregister and register the same instance, and
     * so checkNeighbourAccess can call onPageSelected directly.
     */
    private val pageListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // onPageScrolled fires many times during one swipe; comparing against lastPosition
            // runs this body only once per newly reached position.
            if (position != lastPosition) {
                pagePresenter?.currentUnit = adapter.getUnit(position)
                val currUnitFragment = getCurrentUnitFragment()
                currUnitFragment?.run {
                    onPageScrolled()
                    // The logged flag makes each page log its unit once per display;
                    // onPageSelected clears it on the page being left, so returning to that page
                    // logs again.
                    if (!pageViewModel.pageState.logged) {
                        pageViewModel.pageState.logged = true
                        val result = pageViewModel.pageState.unit
                        if (result != null) {
                            logger.log(result, "Position: ${pageViewModel.pageState.position}")
                        } else {
                            logger.logWarning("Unit is null!")
                        }
                    }
                }
                lastPosition = position
            }
        }

        override fun onPageSelected(position: Int) {
            // If the currently selected position in the ViewPager is different from the one stored in the view model,
            // it means that the page that was currently being displayed is one of the next/previous pages and
            // we have to perform actions on the initially displayed fragment so we get its reference
            if (position != viewModel.state.currentPosition) {
                getCurrentUnitFragment()?.run {
                    onPageHidden()
                    pageViewModel.pageState.logged = false
                }
            }
            // If the adapter has no unit here, the toolbar and buttons are left as they were, but
            // the position is still stored below.
            val unit = adapter.getUnit(position)
            if (unit != null) {
                viewModel.state.currentUnitId = unit.id // Set the id of the unit to the viewmodel so that we know which one is currently displayed
                binding.toolbarTop.title = (
                    when (unit.contentType()) {
                        ContentType.test -> getString(R.string.test_title)
                        ContentType.survey -> getString(R.string.survey_title)
                        else -> unit.name
                    }
                )
                // Both buttons are disabled first and re-enabled only when unitAccess for the
                // neighbour emits, so the user cannot navigate before access is known.
                if (position < 1) {
                    binding.buttonPrevious.isEnabled = false
                } else {
                    binding.buttonPrevious.isEnabled = false
                    val prevPos = position - 1
                    // Disposing the previous check keeps an older page's answer from arriving
                    // later and overwriting the button state of the page shown now.
                    countdownSubscription?.dispose()
                    countdownSubscription = viewModel.unitAccess(prevPos).subscribe { canNavigate ->
                        if (binding.viewPagerUnit.currentItem == position) binding.buttonPrevious.isEnabled = canNavigate
                    }
                }
                if (position > adapter.itemCount) {
                    binding.buttonNext.isEnabled = false
                } else {
                    binding.buttonNext.isEnabled = false
                    val nextPos = position + 1
                    nextSubscription?.dispose()
                    val weakRef = WeakReference(this@UnitFragment)
                    nextSubscription = viewModel.unitAccess(nextPos).subscribe { canNavigate ->
                        weakRef.get()?.let { fragment ->
                            if (fragment.binding.viewPagerUnit.currentItem == position) fragment.binding.buttonNext.isEnabled = canNavigate
                        }
                    }
                }
            }
            // Stored last, so the comparison at the top of the next call still sees the page that
            // was shown before this one.
            viewModel.state.currentPosition = position
        }
    }

    /**
     * Calls onPageAttached on page fragments as the adapter adds them, and hides and releases them
     * as it removes them.
     */
    private val pageCallback = UnitPagerCallback()
    /**
     * Each emission is mapped to completion state and loaded through CompletionLoader in
     * onViewCreated.
     */
    val completeTrigger = PublishSubject.create<UnitViewModel.ResultInfo>()
    /**
     * Each emission reloads the unit list, with the isCompleted value current at that moment.
     */
    private val refreshSubject = PublishSubject.create<Unit>()

    /**
     * Created in onViewCreated only when a context exists, and cleared in onDestroyView, so every
     * use goes through a null check.
     */
    private var pagePresenter: UnitPresenter? = null
    private var pendingRestore: Boolean = false
    /**
     * Set from the last completion result in onUnitCompleted and read by the units load that the
     * next refresh starts.
     */
    private var isCompleted: Boolean = false
    private val questionRendererFactory: QuestionRendererFactory by inject()
    private val sheetStateProvider: AssignmentBottomSheet.SheetStateProvider by inject()
    private val unitStore: UnitStore by inject()
    private val snackbarHelper: Messages.SnackbarHelper by inject()
    private val discussionRefresher: DiscussionRefresher by inject()
    /**
     * Subscriptions for the previous and next neighbour-access checks; they are disposed whenever
     * a new check starts and when the view is destroyed.
     */
    private var countdownSubscription: Disposable? = null
    private var nextSubscription: Disposable? = null
    /**
     * Non-null while the matching sheet is shown; onBackPressed and onUnitCompleted null them when
     * they dismiss the sheet.
     */
    private var questionSheet: AssignmentBottomSheet? = null
    private var feedbackSheet: AssignmentBottomSheet? = null

    /**
     * Four events a unit screen can report: a unit selected, the screen closed, a unit completed
     * with its result, or the screen dismissed.
     */
    sealed class UnitEvent {
        class UnitSelected(val unit: ContentItem) : UnitEvent()
        object UnitClosed : UnitEvent()
        class UnitCompleted(val result: UnitViewModel.ResultInfo) : UnitEvent()
        object UnitDismissed : UnitEvent()
    }

    /**
     * Closes an open feedback sheet first, then an open question sheet, returning false after
     * either so the screen stays. Otherwise it tears down the current page, refreshes the opened
     * unit and returns true.
     */
    override fun onBackPressed(): Boolean {
        if (feedbackSheet != null) {
            feedbackSheet?.dismiss()
            feedbackSheet = null
            return false
        }
        if (questionSheet != null) {
            questionSheet?.dismiss()
            questionSheet = null
            return false
        }
        removeContentFragment()
        getCurrentUnitFragment()?.run {
            onPageHidden()
            release()
        }
        val state = viewModel.state
        // The unit that was opened is fetched again from the repository unless offline mode is on,
        // and the result goes to UnitUpdateObserver.
        state.units.firstOrNull { it.id == state.openedUnitId }?.run {
            if (!viewModel.settings.isOfflineMode())
                viewModel.repository.updateUnit(id, state.courseId)
                    .map { this }
                    .toSingleState()
                    .observe(UnitUpdateObserver)
        }
        super.onBackPressed()
        return true
    }

    /**
     * The question renderer is added to the activity's fragment manager under
     * "FragmentContentTag", not to this fragment's child manager, so it is looked up and removed
     * there.
     */
    fun removeContentFragment() {
        context?.run {
            (findActivity() as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("FragmentContentTag")?.let {
                (findActivity() as? FragmentActivity)?.supportFragmentManager?.commit { remove(it) }
            }
        }
    }

    override fun onDestroy() {
        (activity as? MainActivity)?.run { setWindowFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, false) }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending neighbour checks are disposed here so they cannot reach the destroyed view
        // through binding.
        countdownSubscription?.dispose()
        nextSubscription?.dispose()
        pagePresenter = null
    }

    override fun onPause() {
        // Sheet states are saved before pausing so onResume can reopen any sheet that was open.
        with(viewModel.state) {
            questionSheetState = questionSheet?.currentState
            feedbackSheetState = feedbackSheet?.currentState
        }
        super.onPause()
        // Unregistered while paused, so no page hooks run until onResume registers them again.
        binding.viewPagerUnit.unregisterOnPageChangeCallback(pageListener)
        adapter.unregisterFragmentTransactionCallback(pageCallback)
    }

    override fun onResume() {
        super.onResume()
        discussionRefresher.setAutoRefresh(true)
        pagePresenter?.currentUnit = getCurrentUnit()
        binding.viewPagerUnit.registerOnPageChangeCallback(pageListener)
        adapter.registerFragmentTransactionCallback(pageCallback)
        // A completion that arrived while paused is applied only if it belongs to the question
        // unit now shown. For example, pendingCompletion (42, done) with current unit id 42 calls
        // onUnitCompleted and clears both the pending value and the saved question sheet.
        if (getCurrentUnit()?.getAction() == ActionKind.question) {
            val pendingDone = viewModel.state.pendingCompletion
            if (pendingDone != null && pendingDone.first == getCurrentUnit()?.id) {
                viewModel.state.pendingCompletion = null
                onUnitCompleted(pendingDone.second)
                viewModel.state.questionSheetState = null
            }
        }
        // A sheet saved as open is shown again with its saved state, and the saved state is then
        // cleared so it is not restored twice.
        viewModel.state.questionSheetState?.let {
            if (it.isOpen()) {
                showQuestionSheet(viewModel.state.questionSheetState)
                viewModel.state.questionSheetState = null
            }
        }
        viewModel.state.feedbackSheetState?.let {
            if (it.isOpen()) {
                showFeedbackSheet(viewModel.state.feedbackSheetState)
                viewModel.state.feedbackSheetState = null
            }
        }
        // force makes the constraints apply even when the stored flag already matches, since a
        // recreated view starts from the layout's default constraints.
        setFullScreen(viewModel.state.isFullScreen, animate = false, force = true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = UnitPagerAdapter(this, viewModel)
        binding.toolbarTop.run { rightButton.visibility = View.GONE }
        // Swiping is disabled, so pages change only through the buttons, goToNext and
        // setCurrentItem calls.
        binding.viewPagerUnit.isUserInputEnabled = false
        binding.buttonPrevious.isEnabled = false
        binding.buttonNext.isEnabled = false
        context?.let { ctx ->
            pagePresenter = UnitPresenter(ctx, binding, ContentFactoryCallback(WeakReference(this)))
        }
        binding.toolbarTop.leftButton.setOnClickListener { onBackPressed() }
        binding.buttonPrevious.setOnClickListener {
            binding.viewPagerUnit.setCurrentItem(binding.viewPagerUnit.currentItem - 1, true)
        }
        binding.buttonNext.setOnClickListener { goToNext() }
        binding.toolbarTop.rightButton.setOnClickListener { setFullScreen(true) }
        binding.buttonExitFullScreen.setOnClickListener { setFullScreen(false) }
        // toState(false) gives an initial value of false; each refresh then maps to the current
        // isCompleted.
        val loadState = refreshSubject.map { isCompleted }.toState(false)
        val completeState = completeTrigger.mapToState(CompletionMapper)
        // The repository cache is cleared before the units stream is built, so the first load does
        // not reuse cached data.
        viewModel.repository.clearCache()
        // switchMapState lets a newer refresh replace a load still in progress.
        val unitsState = loadState.switchMapState(UnitsLoader(viewModel))
        // The start position is derived from the loaded units, filtered, then chosen, and is
        // combined with the units list before UnitsObserver receives them.
        val positionState = unitsState.mapData(StartPositionMapper(viewModel))
            .filterData(StartPositionFilter)
            .mapData(StartPositionSelector)
        val resultState = unitsState.mapData(ResultMapper(viewModel)).filterData(ResultFilter(viewModel))
        val connectivityState = viewModel.connectivity.state.mapState(ConnectivityMapper(viewModel))
        val completionState = completeState.flatMapData(CompletionLoader(viewModel))
        // Status combines the latest progress with whether any uploads are pending.
        val statusState = StatefulObservable.combine(
            viewModel.progress.mapLatestToState(ProgressMapper),
            viewModel.pendingUploads.map { it.isNotEmpty() }.mapToState(UploadsMapper)
        ).mapState(StatusMapper(viewModel))
        // Every subscription goes into disposables, which BaseFragment presumably clears with the
        // view.
        positionState.combineWith(unitsState, PositionUnitsCombiner).observe(UnitsObserver(this)).addTo(disposables)
        resultState.observe(ResultObserver(this)).addTo(disposables)
        val weakRef = WeakReference(this)
        completionState.observe(CompletionObserver(this, weakRef)).addTo(disposables)
        connectivityState.observe(ConnectivityObserver(this)).addTo(disposables)
        statusState.observe(StatusObserver(this)).addTo(disposables)
        // The first emission starts the initial units load once every observer is attached.
        refreshSubject.onNext(Unit)
    }

    /**
     * Closes the question sheet and hides the timer, then reloads the units with the new
     * completion flag.
     */
    fun onUnitCompleted(event: UnitViewModel.ResultDone) {
        questionSheet?.dismiss()
        questionSheet = null
        pagePresenter?.setTimerVisible(false)
        isCompleted = event.result.isCompleted
        refreshSubject.onNext(Unit)
    }

    /** Checks again whether the neighbours of the page shown may be opened, as selecting the page does. */
    fun checkNeighbourAccess() = pageListener.onPageSelected(binding.viewPagerUnit.currentItem)

    /**
     * Reads the units through the adapter's weak view-model reference, so it returns null once
     * that is cleared or when no unit has the current id.
     */
    fun getCurrentUnit(): ContentItem? {
        val pagerAdapter = adapter
        val unitId = viewModel.state.currentUnitId
        return pagerAdapter.viewModelRef.get()?.state?.units?.firstOrNull { it.id == unitId }
    }

    /**
     * runCatching turns any exception into a null result instead of a crash.
     */
    fun goToNext(): Unit? = runCatching<Unit> {
        hideKeyboard()
        pagePresenter?.setCountdownRunning(false)
        // With itemCount 5, the last page is 4 and 4 > 3, so the screen closes; from page 3 it
        // moves to page 4.
        if (binding.viewPagerUnit.currentItem > adapter.itemCount - 2) {
            onBackPressed()
        } else {
            removeContentFragment()
            binding.viewPagerUnit.setCurrentItem(binding.viewPagerUnit.currentItem + 1, true)
        }
    }.getOrNull()

    /**
     * Matches the child page fragments by the id of the unit in their page state; -1 marks a page
     * without a unit, which is never matched.
     */
    fun getCurrentUnitFragment(): UnitPageFragment? {
        if (viewModel.state.currentUnitId < 0) return null
        for (frameFragment in childFragmentManager.fragments) {
            if (frameFragment is UnitPageFragment) {
                var id = -1
                frameFragment.pageViewModel?.pageState?.unit?.let { unit ->
                    id = unit.id
                }
                if (id > -1 && id == viewModel.state.currentUnitId) {
                    return frameFragment
                }
            }
        }
        return null
    }

    fun findContentFragment(context: Context): QuestionRenderer? {
        val fragment = (context.findActivity() as? FragmentActivity)?.supportFragmentManager
            ?.findFragmentByTag("FragmentContentTag")
        return fragment as? QuestionRenderer
    }

    /**
     * The feedback text is cached per unit and recomputed only when it is blank or belongs to
     * another unit. No sheet opens when the unit has no question or the feedback is blank.
     */
    fun showFeedbackSheet(sheetState: AssignmentBottomSheet.SheetState?) {
        context?.run {
            val unit = getCurrentUnit() ?: return
            if (viewModel.state.feedbackText.isBlank() || viewModel.state.feedbackUnitId != unit.id) {
                val question = unit.questions()?.firstOrNull() ?: return
                viewModel.state.feedbackText = question.feedback.orEmpty()
                viewModel.state.feedbackUnitId = unit.id
                if (viewModel.state.feedbackText.isBlank()) return
            }
            feedbackSheet =
                sheetStateProvider.show(
                    LoadingTextSheetContent(viewModel.state.feedbackText, this, selectable = true),
                    TextSheetHeader(getString(R.string.unit_question_feedback_title), this, true, R.drawable.ic_feedback_again),
                    sheetView = binding.sheetFeedback,
                    stateProvider = sheetState,
                    showCloseButton = true
                )
        }
    }

    /**
     * The sheet's body comes from ContentFactory, which builds the question renderer when the
     * sheet asks for it.
     */
    fun showQuestionSheet(sheetState: AssignmentBottomSheet.SheetState?) {
        context?.run {
            val weakRef = WeakReference(this@UnitFragment)
            questionSheet =
                sheetStateProvider.show(
                    FragmentSheetContent(this, ContentFactory(weakRef, this@UnitFragment)),
                    QuestionSheetHeader(this),
                    footer = null,
                    background = AppCompatResources.getDrawable(this, R.drawable.bg_question_sheet),
                    cornerRadius = 0f,
                    maxHeightRatio = -1f,
                    sheetView = binding.sheetQuestion,
                    stateProvider = sheetState,
                    dimBehind = true,
                    outsideHandled = true,
                    sheetAnimator = AnimatedSheetPresenter(scaleViews = false, useSpacer = false),
                    showCloseButton = true
                )
            // If the renderer already exists, it gets a height listener here as well as in
            // ContentFactory.
            context?.let { findContentFragment(it) }?.run {
                setOnHeightChanged(OnHeightChangedListener(WeakReference(this), WeakReference(this@UnitFragment)))
            }
        }
    }

    /**
     * In full-screen mode the top toolbar's bottom is pinned to the parent's top and the bottom
     * toolbar's top to the parent's bottom, pushing both bars out of view. Otherwise both bars are
     * pinned to their own parent edges. Unless force is set, a call that does not change the
     * stored flag does nothing.
     */
    fun setFullScreen(isFullScreen: Boolean, animate: Boolean = true, force: Boolean = false) {
        if (!force && viewModel.state.isFullScreen == isFullScreen) return
        ConstraintSet().apply {
            clone(binding.root)
            clear(binding.toolbarTop.id, ConstraintSet.TOP)
            clear(binding.toolbarTop.id, ConstraintSet.BOTTOM)
            clear(binding.toolbarBottom.id, ConstraintSet.BOTTOM)
            clear(binding.toolbarBottom.id, ConstraintSet.TOP)
            if (isFullScreen) {
                connect(binding.toolbarTop.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(binding.toolbarBottom.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            } else {
                connect(binding.toolbarTop.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(binding.toolbarBottom.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
            // Without animation the new constraints apply at once, as onResume needs when
            // restoring the layout.
            if (animate) {
                TransitionManager.beginDelayedTransition(
                    binding.root, ChangeBounds().apply {
                        duration = resources.getInteger(R.integer.animation_duration).toLong()
                    }
                )
            }
            applyTo(binding.root)
            binding.buttonExitFullScreen.setVisible(isFullScreen, true)
            viewModel.state.isFullScreen = isFullScreen
        }
    }

    /**
     * Exposes the page presenter to UnitEventsHolder users; it is null before onViewCreated and
     * after onDestroyView.
     */
    override val controller: UnitPresenter? get() = pagePresenter

    fun pagerAdapter() = adapter

    fun viewModel() = viewModel

    companion object

    private class UnitPagerCallback : FragmentStateAdapter.FragmentTransactionCallback() {
        /**
         * Calls onPageAttached on a unit page before the adapter adds it, then returns the
         * listener the base class gave.
         */
        override fun onFragmentPreAdded(fragment: Fragment): FragmentStateAdapter.FragmentTransactionCallback.OnPostEventListener {
            val listener = super.onFragmentPreAdded(fragment)
            (fragment as? UnitPageFragment)?.onPageAttached()
            return listener
        }

        override fun onFragmentPreRemoved(fragment: Fragment): FragmentStateAdapter.FragmentTransactionCallback.OnPostEventListener {
            // Hides and releases a unit page before the adapter removes it.
            val listener = super.onFragmentPreRemoved(fragment)
            (fragment as? UnitPageFragment)?.run {
                onPageHidden()
                release()
            }
            return listener
        }
    }

    /**
     * Called by the question sheet to build its fragment. It returns null when the weak reference
     * is cleared, no unit is current, or the unit has no question.
     */
    private class ContentFactory(
        private val reference: WeakReference<UnitFragment>,
        private val fragmentRef: UnitFragment
    ) : () -> Fragment? {
        override fun invoke(): Fragment? {
            val wr = reference.get()
            return wr?.run {
                val unit = getCurrentUnit()
                val question = unit?.questions()?.firstOrNull() ?: return@run null
                questionRendererFactory.create(question, false, false, null).apply {
                    if (this is BaseFragment) {
                        // Marks the renderer as nested because it is shown inside a sheet rather
                        // than as a screen of its own.
                        isNested = true
                    }
                    // Height and submit listeners receive the hosting fragment, so the renderer
                    // can report size changes and answers back to this screen.
                    setOnHeightChanged(OnHeightChangedListener(WeakReference(this), WeakReference(fragmentRef)))
                    setOnSubmitListener(QuestionSubmitListener(WeakReference(this), WeakReference(fragmentRef)))
                } as Fragment
            }
        }
    }
}
