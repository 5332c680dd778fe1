/*
 * Shows a course's details screen: an overview header above a view pager of unit lists, plus
 * bottom sheets for download actions, a course video and course completion. onViewCreated wires
 * the toolbar, pager tabs and listener objects, then feeds the PublishSubject-based triggers into
 * ReviewPresenter.transform and subscribes to its outputs. Actions requested through runWhenReady
 * before that point are queued and run once the flags exist. Sheet states and the video player
 * live in DetailsViewModel.state: onPause copies each sheet's current state there, and onResume
 * rebuilds the sheets from it and reapplies header sizes to the pager pages.
 */
package app.coursedetails

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import app.base.BaseFragment
import app.callbacks.ReviewPresenter
import app.config.AppConfig
import app.pager.getCurrentFragment
import app.pager.getFragmentAt
import io.reactivex.rxjava3.kotlin.addTo
import app.rx.state.toState
import app.rx.state.whenEquals
import app.sheet.ActionListSheetContent
import app.sheet.LoadingTextSheetContent
import app.sheet.VideoSheetContent
import app.sheet.ViewSheetContent
import app.ui.LinkClickMovementMethod
import helpers.AssignmentBottomSheet
import app.widget.DialogHelper as DialogManager
import callbacks.ProgressStyle as ScreenConfiguration
import helpers.HostConfig
import app.ui.sheet.SheetManager
import app.units.PagerTabs
import app.units.UnitListItem
import app.units.UnitPagerAdapter
import app.helpers.runOnMainThread
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentCourseDetailsBinding
import com.ixnolor.android.application.databinding.SheetContentCourseCompletionBinding
import com.ixnolor.android.core.application.util.view.UniversalVideoPlayer
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.lang.ref.WeakReference
import java.util.Objects
import units.UnitsScreen

class CourseDetailsFragment : BaseFragment(R.layout.fragment_course_details) {

    companion object {
        // pager items
        const val ITEM_INDEX_CONTENT = 0
    }

    val detailsViewModel by viewModel<DetailsViewModel>()
    val courseDetailsViewModel by viewModel<ReviewPresenter>()

    /**
     * Answers the landscape and tablet checks used by isTablet and applyPaddings.
     */
    private val screenConfiguration: ScreenConfiguration by inject()

    // view binding
    val binding by viewBinding(FragmentCourseDetailsBinding::bind)

    val networkStatus by inject<AppConfig>()

    // sheets
    private val sheetManager by inject<SheetManager>()
    /**
     * Its dialog listener is set to DialogCallback in onViewCreated and replaced with an empty one
     * in onDestroyView.
     */
    val dialogManager by inject<DialogManager>()
    val sheetFactory by inject<AssignmentBottomSheet.SheetStateProvider>()
    private val sheetConfig by inject<HostConfig>()

    var mainSheet: AssignmentBottomSheet? = null // for download
    var completionSheet: AssignmentBottomSheet? = null
    var videoSheet: AssignmentBottomSheet? = null

    /**
     * Stays null until onViewCreated has called transform; runWhenReady uses null as the signal to
     * queue work instead of running it.
     */
    var flags: ReviewPresenter.ReviewFlags? = null

    /**
     * Keyed by caller-chosen strings, so queuing a second action under the same key replaces the
     * first one.
     */
    var pendingActions: MutableMap<String, (ReviewPresenter.ReviewFlags) -> Unit> = mutableMapOf()

    /**
     * Each subject is exposed only through hide().toState() below, and those triggers are the
     * inputs to courseDetailsViewModel.transform.
     */
    val refreshSubject = PublishSubject.create<ReviewPresenter.RefreshRequest>()
    val proceedToUnitSubject = PublishSubject.create<Int>()
    val clearUnitSubject = PublishSubject.create<UnitsScreen.UnitClickEvent>()
    val clearCourseSubject = PublishSubject.create<Unit>()
    val hiddenSubject = PublishSubject.create<Unit>()

    val refreshTrigger =
        refreshSubject.hide().toState()

    val proceedToUnitTrigger =
        proceedToUnitSubject.hide().toState()

    val clearUnitTrigger =
        clearUnitSubject.hide().toState()

    val clearCourseTrigger =
        clearCourseSubject.hide().toState()

    val clearHiddenTrigger =
        hiddenSubject.hide().toState()

    /**
     * Written only by setRightButtonVisible, which records whether the toolbar's right button and
     * the tabs were last requested to be shown.
     */
    var tabsVisible = true

    var isSwiping = false
    var isScrolling = false

    /**
     * Controls whether the download sheet offers the destructive clear-all action.
     */
    var hasDownloadedContent = false

    var swipeThreshold = 0f
    var scrollThreshold = 0f

    /**
     * The player is stored in the view model state rather than in the fragment, so it is kept
     * across view recreation and playVideo reuses it.
     */
    val videoPlayer: UniversalVideoPlayer?
        get() = detailsViewModel.state.player

    val isCompletionSheetShowing: Boolean
        get() = detailsViewModel.state.completionSheetState?.isShowing == true

    /**
     * Reads the saved video sheet state; onResume uses it to decide whether to rebuild the video
     * sheet.
     */
    val isMainSheetShowing: Boolean
        get() = detailsViewModel.state.videoSheetState?.isShowing == true

    /**
     * True only when both checks hold, so a tablet in portrait counts as false here although
     * networkStatus.isTablet is true.
     */
    private fun isTablet(): Boolean =
        screenConfiguration.isLandscape() && screenConfiguration.isTablet()

    /**
     * Runs the action immediately once flags exist, and otherwise stores it until onViewCreated
     * replays every queued action with the new flags.
     */
    fun runWhenReady(key: String, action: (ReviewPresenter.ReviewFlags) -> Unit) {
        val current = flags
        when (current) {
            null -> {
                pendingActions[key] = action
            }

            else -> {
                action.invoke(current)
                // Drops any earlier queued action under the same key so it cannot run again later.
                pendingActions.remove(key)
            }
        }
    }

    fun applyOverviewHeight(page: CourseDetailsPageFragment) {
        // A zero height means the view has not been laid out yet, so the tab position read below
        // would be meaningless.
        if (binding.root.height == 0)
            return

        applyPaddings(page)

        val topMargin = (binding.courseOverview.root.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
        // Peek height becomes the bottom edge of the tab row, unless it already equals the negated
        // overview top margin. Example: tabs at y = 200 with height 48 give a peek height of 248;
        // with a top margin of -96 and a peek height of 96, nothing changes.
        if (topMargin != null && page.peekHeight != -topMargin) {
            val tabLocation = binding.tabLayout.y.toInt()
            page.peekHeight = tabLocation + binding.tabLayout.height
        }
    }

    /**
     * Returns false after closing an open download or video sheet, so that back press only closes
     * the sheet; otherwise it defers to the base class and returns true.
     */
    override fun onBackPressed(): Boolean {
        if (mainSheet?.isShowing == true) {
            mainSheet?.dismiss()
            return false
        }

        if (videoSheet?.isShowing == true) {
            videoSheet?.dismiss()
            return false
        }

        super.onBackPressed()
        return true
    }

    fun selectOverviewTab() {
        // Any failure while selecting is swallowed, so sheet callbacks and setRightButtonVisible
        // can call this whether or not the tabs are ready.
        try {
            binding.tabLayout.selectTab(binding.tabLayout.getTabAt(ITEM_INDEX_CONTENT), true)
        } catch (_: Throwable) {}
    }

    fun showCompletionSheet(
        savedState: AssignmentBottomSheet.SheetState?
    ) {
        // The close button and the delayed dismiss reach the fragment only through this weak
        // reference, so neither keeps a destroyed fragment alive.
        val reference = WeakReference(this)

        val sheetContent = layoutInflater
            .inflate(R.layout.sheet_content_course_completion, null, false)

        val completionBinding = SheetContentCourseCompletionBinding.bind(sheetContent)

        completionBinding.buttonClose.setOnClickListener {
            reference.get()?.completionSheet?.dismiss()
        }

        val viewSheet = ViewSheetContent(completionBinding.root)

        // The sheet is rebuilt on every call, including restores from onResume, with savedState
        // and a near-zero dim amount.
        completionSheet = sheetFactory.getSheet(
            sheetContent = viewSheet,
            footerContent = null,
            headerContent = null,
            dimAmount = 0.01f,
            peekHeight = 0,
            sheetView = binding.containerSheetCourseCompletion,
            savedState = savedState,
            expandOnShow = true,
        )

        // completionShowing lives in the view model, so the auto-dismiss timer is scheduled only
        // once per showing, even if the sheet is rebuilt after a pause.
        if (detailsViewModel.state.completionShowing) {
            return
        }

        detailsViewModel.state.completionShowing = true

        // hides the completion sheet again after a while, unless the fragment is gone
        val dismissCompletion: () -> Unit = {
            val fragment = reference.get()
            if (fragment != null) {
                // Cleared before dismissing, so a later completion can schedule a new timer.
                fragment.detailsViewModel.state.completionShowing = false

                try {
                    fragment.completionSheet
                        ?.dismiss(true)
                } catch (_: Throwable) {
                }
            }
        }

        // Posts to the main looper; 10000 ms means the sheet closes itself about ten seconds after
        // it is first shown.
        Handler(Looper.getMainLooper())
            .postDelayed(
                dismissCompletion,
                10000L
            )
    }

    fun showVideoSheet(
        savedState: AssignmentBottomSheet.SheetState?
    ) {
        // Returns at once on a landscape tablet. Otherwise it also returns when a video sheet
        // already exists and the saved state says it is showing.
        if (videoSheet != null && savedState?.isShowing == true || isTablet()) {
            return
        }

        val context = context ?: return
        // Without loaded review details there is nothing to show, so neither the player nor the
        // sheet is created.
        val details = detailsViewModel.state.reviewDetails ?: return

        // A relative video URL is turned into an absolute one by AppConfig before it reaches the
        // player.
        playVideo(
            videoUrl = details.videoUrl?.let(networkStatus::absoluteUrl),
            containerVideo = binding.courseOverviewTablet.containerVideo,
            lifecycle = lifecycle,
        )

        // The sheet body shows the description, and the footer shows the thumbnail, the title and
        // the shared player.
        videoSheet = sheetFactory.getSheet(
            sheetContent = LoadingTextSheetContent(
                content = details.description.orEmpty(),
                context = context,
            ),
            footerContent = VideoSheetContent(
                details.thumbnailUrl,
                details.videoTitle,
                videoPlayer,
                context,
            ),
            sheetView = binding.containerSheetDetails,
            savedState = savedState,
            expandOnShow = true,
        )
    }

    fun playVideo(
        videoUrl: String?,
        containerVideo: ViewGroup,
        lifecycle: Lifecycle,
    ) {
        // The first call creates the player, but only if a URL is given; a null URL returns before
        // anything is stored.
        if (videoPlayer == null) {
            detailsViewModel.state.player = UniversalVideoPlayer(
                videoUrl = videoUrl ?: return,
                playerContainer = containerVideo,
                lifecycle = lifecycle,
            )
        } else {
            videoPlayer?.apply {
                // A null URL or the same URL leaves the running player untouched; only a different
                // URL reloads it.
                if (videoUrl != null && !Objects.equals(this.videoUrl, videoUrl)) {
                    this.videoUrl = videoUrl
                    updatePlayer()
                }
            }
        }
    }

    fun showDownloadSheet(
        savedState: AssignmentBottomSheet.SheetState?
    ) {
        // The sheet provider is used directly; the local name does not mean a sheet already
        // exists.
        val viewSheet = sheetFactory

        val context = context ?: return

        val sheetContent = ActionListSheetContent(
            context,
            listOf(
                ActionListSheetContent.ActionGroup(
                    ActionListSheetContent.Action(
                        title = getString(R.string.course_download_all_button_title),
                        callback = {
                            selectOverviewTab()
                            mainSheet?.dismiss(onDismissed = DownloadAllCallback(this))
                        }
                    ),
                    if (hasDownloadedContent) {
                        // The clear action is added only when hasDownloadedContent is true;
                        // otherwise the group gets a null entry in its place.
                        ActionListSheetContent.Action(
                            title = getString(R.string.clear_all_downloaded_content),
                            destructive = true,
                            callback = {
                                selectOverviewTab()
                                mainSheet?.dismiss(onDismissed = ClearDownloadsCallback(this))
                            }
                        )
                    } else {
                        null
                    },
                ),
                ActionListSheetContent.Action(
                    title = getString(R.string.dialog_action_cancel),
                    cancel = true,
                    callback = {
                        mainSheet?.dismiss()
                    }
                )
            )
        )

        // The sheet is built with a transparent surface, square corners and no progress view.
        mainSheet = viewSheet.getSheet(
            sheetContent = sheetContent,
            headerContent = null,
            surfaceColor = ContextCompat.getDrawable(
                binding.root.context,
                android.R.color.transparent
            ),
            cornerRadiusSize = 0f,
            progressView = null,
            savedState = savedState,
        )
    }

    fun applyPaddings(page: CourseDetailsPageFragment) {
        // Header height by device: 0 on a landscape tablet, the description height on a portrait
        // tablet, and the description plus tabs height on a phone.
        val length =
            when {
                networkStatus.isTablet && screenConfiguration.isLandscape() ->
                    0

                networkStatus.isTablet ->
                    context?.theme?.resources?.getDimensionPixelSize(R.dimen.course_details_course_description_height)

                else ->
                    context?.theme?.resources?.getDimensionPixelSize(R.dimen.course_details_course_description_plus_tabs_height)
            }

        // Only phones reserve a top margin for the tab row, because tablets never show the tabs.
        val margin =
            if (networkStatus.isTablet) {
                0
            } else {
                // top margin
                context?.theme?.resources?.getDimensionPixelSize(R.dimen.tabs_height)
            }

        // If the context is gone, the resource lookups yield null and both values fall back to 0.
        page.headerHeight = length ?: 0
        page.topMargin = margin ?: 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Replaces DialogCallback with an empty listener, so the injected dialog manager stops
        // calling into this fragment after its view is destroyed.
        dialogManager.setDialogListener { dialog, button -> }
    }

    override fun onPause() {
        // Each sheet's state is saved before pausing; a null sheet saves null, and onResume then
        // leaves that sheet alone.
        detailsViewModel.state.videoSheetState = videoSheet?.currentState
        detailsViewModel.state.downloadSheetState = mainSheet?.currentState
        detailsViewModel.state.completionSheetState = completionSheet?.currentState
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reports no sheet showing only when neither the saved video state nor the saved
        // completion state says one is open.
        if (!isMainSheetShowing && !isCompletionSheetShowing) {
            sheetManager.setSheetShowing(false)
        }
        // The video sheet is rebuilt when its saved state was showing, or when the player is still
        // active.
        if (isMainSheetShowing) {
            showVideoSheet(detailsViewModel.state.videoSheetState)
            detailsViewModel.state.videoSheetState = null
        } else if (videoPlayer?.playback?.isActive() == true) {
            showVideoSheet(detailsViewModel.state.videoSheetState)
            detailsViewModel.state.videoSheetState = null
        }
        // Rebuilds the completion sheet only when the saved state says it was showing and the
        // current instance is not already visible.
        if (isCompletionSheetShowing && completionSheet?.isShowing != true) {
            showCompletionSheet(detailsViewModel.state.completionSheetState)
            detailsViewModel.state.completionSheetState = null
        }
        // Each restore clears its saved state afterwards, so the next resume does not restore it a
        // second time.
        if (detailsViewModel.state.downloadSheetState?.isShowing == true) {
            showDownloadSheet(detailsViewModel.state.downloadSheetState)
            detailsViewModel.state.downloadSheetState = null
        }

        if (isTablet()) {
            // On a landscape tablet the shared player moves into the tablet overview container
            // instead of a sheet.
            videoPlayer?.attachTo(binding.courseOverviewTablet.containerVideo)
        }

        // Every created page gets its header size updated, not only the visible one, so swiping
        // shows pages that are already sized.
        for (i in 0 until (binding.viewPager.adapter?.itemCount ?: 0)) {
            val fragment = binding.viewPager.getFragmentAt(i, childFragmentManager)

            val page = fragment as? CourseDetailsPageFragment ?: continue

            applyOverviewHeight(page)
        }

        val currentPage = (binding.viewPager.getCurrentFragment(childFragmentManager))
            as? CourseDetailsPageFragment ?: return

        // The current page gets its paddings again here, even if applyOverviewHeight returned
        // early because the root had zero height.
        applyPaddings(currentPage)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // setup toolbar
        binding.toolbarTop.leftButton.setOnClickListener { activity?.onBackPressed() }
        binding.toolbarTop.rightButton.setOnClickListener { showDownloadSheet(null) }

        // The listener objects hold this fragment and are set up again each time the view is
        // created.
        binding.courseOverview.root.setOnTouchListener(TouchListener(this))
        dialogManager.setDialogListener(DialogCallback(this))
        clearHiddenTrigger.subscribe(HiddenContentObserver(this)).addTo(disposables)

        courseDetailsViewModel.controlCallback = ControlCallback(this)

        // When details are already cached in the view model, they are rendered on the main thread
        // without waiting for a reload.
        detailsViewModel.state.reviewDetails?.let { details ->
            runOnMainThread(ShowCourseDetailsTask(this, details))
        }

        binding.courseOverviewTablet.textDescription.movementMethod = LinkClickMovementMethod()

        val pagerItems = mutableListOf(
            UnitListItem(
                title = getString(R.string.unit_list_content),
                adapter = UnitContentCallback(this)
            )
        )

        // Phones get three tabs (content, completion rules and files); tablets get only the
        // content tab.
        if (!networkStatus.isTablet) {
            pagerItems.add(
                UnitListItem(
                    title = getString(R.string.unit_list_completion_rules),
                    adapter = CompletionRulesCallback(this)
                )
            )
            pagerItems.add(
                UnitListItem(
                    title = getString(R.string.unit_list_files),
                    adapter = FilesCallback(this)
                )
            )
        }

        val adapter = UnitPagerAdapter(this, pagerItems)

        PagerTabs.attach(
            binding.viewPager,
            adapter,
            binding.tabLayout,
            R.style.IxnoLorTheme2_UnitsTheme_Tabs_Text,
        )

        adapter.apply {
            unitSelectedListener = UnitSelectedCallback(this@CourseDetailsFragment)
            tabSelectedListener = UnitTabCallback(this@CourseDetailsFragment)
        }

        // When no details are loaded yet, the button and tabs default to visible.
        setRightButtonVisible(detailsViewModel.state.reviewDetails?.hasContentAccess ?: true)

        val reviewFlags = courseDetailsViewModel.transform(
            refreshTrigger = refreshTrigger,
            proceedToUnitAtIndex = proceedToUnitTrigger,
            clearUnitContent = clearUnitTrigger,
            clearContentForCourse = clearCourseTrigger,
        )
        // Assigning flags makes later runWhenReady calls run at once; the queued actions are
        // flushed below.
        flags = reviewFlags

        courseDetailsViewModel.loadingTracker.isLoading
            .subscribe(LoadingObserver(this))
            .addTo(disposables)
        // Only changes that equal true reach UpdateObserver.
        courseDetailsViewModel.updates.changes().hide()
            .whenEquals(true)
            .subscribe(UpdateObserver(this))
            .addTo(disposables)
        reviewFlags.reconnectEvents
            .subscribe(ReconnectObserver(this))
            .addTo(disposables)
        reviewFlags.connectionEvents
            .subscribe(ConnectionObserver(this))
            .addTo(disposables)

        // Replays actions queued before the flags existed, then empties the queue so none runs
        // twice.
        pendingActions.forEach { (_, action) ->
            action.invoke(reviewFlags)
        }

        pendingActions.clear()
    }

    fun setRightButtonVisible(visible: Boolean) {
        tabsVisible = visible
        binding.toolbarTop.rightButton.isVisible = visible

        // Tabs show only when visible is true and the device is not a tablet; pager swiping
        // follows the same rule.
        val showTabs = visible && !networkStatus.isTablet
        binding.tabLayout.isVisible = showTabs
        binding.viewPager.isUserInputEnabled = showTabs

        val selectedTabPosition = binding.tabLayout.selectedTabPosition
        // Hidden tabs would otherwise leave the user stuck on a page they cannot leave, so
        // selection returns to the content tab.
        if (!showTabs && selectedTabPosition != ITEM_INDEX_CONTENT) {
            selectOverviewTab()
        }

        // without tabs the pager moves up into the space of the tab layout
        with(binding.viewPager) {
            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // Example: with a tab layout height of 144 px the top margin becomes -144 on a
                // phone with hidden tabs, and 0 in all other cases.
                topMargin = if (!visible && !networkStatus.isTablet) {
                    context.resources.getDimension(R.dimen.tab_layout_height).toInt() * -1
                } else {
                    0
                }
            }
        }
    }

}
