/*
 * Builds the course catalog screen: a RecyclerView that switches between grid and list, empty and
 * error views, and a sort menu. It also connects Rx streams from sort taps, retry taps and refresh
 * state to the view model's course loader. Loaded lists go to the adapter through CoursesObserver,
 * and sort-type changes go to SortSelectionObserver. Course taps and resume taps go through an
 * access check, and StatusErrorObserver shows any denial. The sort state and the menu-open flag
 * live in the view model's state object, which updateSortState changes in place and onViewCreated
 * reads to restore the menu and category headers. The first load starts only when onViewCreated
 * ends by emitting on retrySubject.
 */
package courselist

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.access.UnitAccessStatusHelper
import app.widget.DialogHelper
import app.dialog.DiscussionRefresher
import app.alvonix.NavigationClickListener
import app.html.RefreshController
import app.playback.RefreshCallback
import app.rx.state.StateStream
import app.rx.state.toState
import app.rx.state.toStateWithInitial
import app.sort.DateRange
import app.sort.LayoutMode
import app.sort.SortRepository
import app.support.CommonUtils
import app.base.BaseFragment
import app.deeplink.DeepLinker
import app.ui.callbacks.LayoutToggleListener
import app.ui.ErrorStateView
import app.util2.AppUtils
import com.jakewharton.rxbinding4.view.clicks
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentCourseListBinding
import com.ixnolor.android.core.application.util.GridLayoutManagerWithoutPredictiveAnimations
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import courses.ReviewDetails
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Renders the course catalog using a custom RecyclerView adapter that
 * supports dynamic layout modes (grid/list) and category decorations.
 */
class CourseListFragment : BaseFragment(R.layout.fragment_course_list) {
    val viewModel: CourseListViewModel by viewModel()
    val binding by viewBinding(FragmentCourseListBinding::bind)

    val discussionRefresher: DiscussionRefresher by inject()
    val sortSettings: SortRepository by inject()
    val unitAccessStatusHelper: UnitAccessStatusHelper by inject()
    val dialogPresenter: DialogHelper by inject()
    val deepLinker: DeepLinker by inject()

    /**
     * Built at field initialisation with the fragment itself. Its resumeClicks and courseClicks
     * feed the tap streams, and openLinkedCourse also emits into courseClicks.
     */
    val coursesAdapter: CoursesAdapter = CoursesAdapter(this)
    /**
     * Assigned only in onViewCreated. Reading it earlier, for example from onStop, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewsHandler: RefreshController
    /**
     * Lazy, so a single instance is shared: applyCategoryDecoration adds it and
     * SortSelectionObserver removes it, and removal needs the very object that was added.
     */
    val categoryDecoration: CategoryDecoration by lazy {
        val labelResolver = CategoryLabelResolver(this)
        CategoryDecoration(coursesAdapter, labelResolver)
    }

    /**
     * Each Unit pushed here is mapped through RefreshCallback into the combined filter stream.
     * onViewCreated pushes one at its end to start the first load.
     */
    val retrySubject: PublishSubject<Unit> = PublishSubject.create()

    var initialSortType: DateRange = sortSettings.defaultSort()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with one column, and updateLayoutMode then sets the real span count from the
        // stored layout mode.
        val layoutManager = GridLayoutManagerWithoutPredictiveAnimations(context, 1)
        layoutManager.spanSizeLookup = CourseSpanSizeLookup(this, layoutManager)
        coursesAdapter.onCoursesUpdated = CoursesUpdateHandler(this)

        val recyclerCourses = binding.recyclerViewCourses
        recyclerCourses.layoutManager = layoutManager
        recyclerCourses.adapter = coursesAdapter
        setupRecyclerView(recyclerCourses, null)

        val helper = ErrorStateView.Factory
        val emptyState = helper.create(
            binding.courseListContainer,
            R.drawable.ic_info_no_content,
            labelText = getString(R.string.course_list_no_courses)
        )
        val errorState = helper.create(
            binding.courseListContainer,
            R.drawable.ic_error_general,
            labelText = getString(R.string.course_list_network_error)
        )
        // Created before the streams below, because filterErrorObs and bindRefreshStream both read
        // it.
        viewsHandler = RefreshController(
            emptyState,
            errorState,
            binding.swipeRefreshLayout,
            getString(R.string.tap_to_retry),
            disposables
        )

        // Initialize UI states
        showSortMenu(false)
        // Must run after the layout manager is set above: the safe cast yields null when no
        // GridLayoutManager is present, and the span count is then skipped.
        updateLayoutMode()
        applyCategoryDecoration()

        // Wire up UI interactions
        binding.toolbarTop.leftButton.setOnClickListener(NavigationClickListener(this))
        binding.overlaySort.setOnClickListener { toggleSortMenu() }
        // The toolbar opens the sort menu, as the discussion list's does.
        binding.toolbarTop.setOnClickListener { toggleSortMenu() }
        binding.toolbarTop.rightButton.setOnClickListener(LayoutToggleListener(this))

        val refreshTapObs = retrySubject.map(RefreshCallback(this)).toState()
        val filterErrorObs = viewsHandler.getRefreshState().map(Bundleable(this))

        // Sort option taps, starting from the current sort state
        val sortFilterObs = Observable.mergeArray(
            binding.menuSortCourses.sortAlphabeticalButton.clicks()
                .map { DateRange.NAME },
            binding.menuSortCourses.sortLastAccessedButton.clicks()
                .map { DateRange.DATE },
            binding.menuSortCourses.sortProgressButton.clicks()
                .map { DateRange.STATUS },
            binding.menuSortCourses.sortCategoryButton.clicks()
                .map { DateRange.CATEGORY }
        ).map {
            // Each tap stores the tapped type and resets ascending and grouped to false. For
            // example, the category button gives sortType CATEGORY, ascending false and grouped
            // false.
            updateSortState(ascending = false, grouped = false, sortType = it)
        }.toStateWithInitial(
            updateSortState(
                ascending = false,
                grouped = false
            )
        )

        // A retry tap, a refresh-state change and a sort choice all emit into this one stream.
        // Both the loader and the refresh controller consume it.
        val combinedFilters = StateStream(
            Flowable.merge(listOf(refreshTapObs, filterErrorObs, sortFilterObs).map { it.source }),
            AppUtils
        )

        // Resume taps on unavailable courses show a dialog and are dropped before reaching
        // the access check.
        val onItemClickObs = coursesAdapter.resumeClicks.hide().toState()
            .filter(AvailabilityObserver(this))
        // hide() hands out the adapter's click stream without exposing the underlying emitter.
        val courseClickObs = coursesAdapter.courseClicks.hide().toState()

        // Starts with an empty list, so CoursesObserver and the size stream get a value before the
        // first load finishes. On that empty list openLinkedCourse finds nothing to open.
        val courseListResult = viewModel.coursesLoader.load(combinedFilters)
            .toStateWithInitial(emptyList())
        val isLoading = viewModel.coursesLoader.isLoading
        // With flatMap each tap starts its own access check. Overlapping checks run together, and
        // their events arrive in completion order.
        val navigateToDetailObs = onItemClickObs.flatMap(AccessStatusMapper(viewModel))
        val statusObs = courseClickObs.flatMap(AccessStatusMapper(viewModel))
        // Seeded with the default sort, so the menu selection and subtitle are set before any
        // change arrives.
        val sortTypes = viewModel.sortTypeStore.sortTypeChanges()
            .toStateWithInitial(viewModel.sortSettings.defaultSort())
        val errors = viewModel.coursesLoader.error

        AppUtils.addDisposable(sortTypes.subscribeWithNext(SortSelectionObserver(this)), disposables)
        AppUtils.addDisposable(courseListResult.subscribeWithNext(CoursesObserver(this)), disposables)

        // A resume tap that passes the availability filter gets the access check of a course tap.
        AppUtils.addDisposable(navigateToDetailObs.subscribeWithNext(StatusErrorObserver(this)), disposables)

        AppUtils.addDisposable(
            statusObs.subscribeWithNext(StatusErrorObserver(this)),
            disposables
        )

        // Receives the sort states, the size of each result rather than the list itself, the
        // loading flag and the errors.
        viewsHandler.bindRefreshStream(
            combinedFilters.map(IdentityFunction),
            courseListResult.map(ListSizeFunction),
            isLoading,
            errors
        )

        // Comes last because a PublishSubject delivers only to observers subscribed at that
        // moment, so an earlier emission would lose the first load request.
        retrySubject.onNext(Unit)
    }

    /**
     * The course that the link the app was opened with names (<scheme>://courses/<id>) opens, once
     * it is among the courses listed, as a tap on its card opens it.
     */
    fun openLinkedCourse(courses: List<ReviewDetails>) {
        val link = deepLinker.pending?.let(Uri::parse) ?: return
        // For example, <scheme>://courses/42 gives host courses and last segment 42, so id 42. A
        // different host or a non-numeric last segment returns without clearing, so the link stays
        // pending.
        val id = link.lastPathSegment?.toIntOrNull()?.takeIf { link.host == "courses" } ?: return
        val course = courses.firstOrNull { it.id == id } ?: return
        // Cleared before emitting, because every later list update calls this again and would
        // otherwise open the same course a second time.
        deepLinker.clear()
        // The course then takes the same path as a tap on its card, including the access check.
        coursesAdapter.courseClicks.emit(course)
    }

    override fun onResume() {
        super.onResume()
        discussionRefresher.refresh(false)
    }

    override fun onStop() {
        super.onStop()
        viewsHandler.stopRefreshing()
    }

    fun updateLayoutMode() {
        coursesAdapter.layoutMode = sortSettings.layoutMode()
        val layoutManager = binding.recyclerViewCourses.layoutManager as? GridLayoutManager

        // LIST puts the grid icon on the right button and uses one column. GRID shows the list
        // icon and takes its column count from resources.
        when (sortSettings.layoutMode()) {
            LayoutMode.LIST -> {
                binding.toolbarTop.setRightButtonDrawable(ResourcesCompat.getDrawable(
                    getResources(),
                    R.drawable.ic_toolbar_grid,
                    null))
                layoutManager?.spanCount = 1
            }
            LayoutMode.GRID -> {
                binding.toolbarTop.setRightButtonDrawable(ResourcesCompat.getDrawable(
                    getResources(),
                    R.drawable.ic_toolbar_list,
                    null))
                layoutManager?.spanCount = getResources().getInteger(R.integer.courses_grid_columns)
            }
        }
    }

    fun applyCategoryDecoration() {
        // Reads the sort type kept in the view model, so a recreated view gets its headers back
        // when category sort was active. Any exception thrown while adding is swallowed.
        if (viewModel.state.sortState.sortType === DateRange.CATEGORY) {
            try {
                // Add category headers when "Sort by category" is selected
                binding.recyclerViewCourses.addItemDecoration(categoryDecoration)
            } catch (e: Throwable) {
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // When the sort menu is open, a back press only closes it and is consumed.
        if (viewModel.state.sortMenuOpen) {
            toggleSortMenu()
            return true
        }
        // Otherwise the base handling runs, and true is returned in both cases.
        super.onBackPressed()
        return true
    }


    /**
     * Changes the view model's sort state in place and returns that object, so emitted values and
     * viewModel.state hold the same settings. Because sortType defaults to the current type, the
     * initial call keeps it and only resets ascending and grouped.
     */
    fun updateSortState(
        ascending: Boolean,
        grouped: Boolean,
        sortType: DateRange = viewModel.state.sortState.sortType
    ): CourseListViewModel.SortState {
        val sortState = viewModel.state.sortState
        sortState.sortType = sortType
        sortState.ascending = ascending
        sortState.grouped = grouped
        return sortState
    }

    fun toggleSortMenu() {
        // The flag is flipped first, because showSortMenu reads it to choose the target
        // visibility.
        viewModel.state.sortMenuOpen = !viewModel.state.sortMenuOpen
        showSortMenu(true)
    }

    fun showSortMenu(animate: Boolean) {
        CommonUtils.animateToolbarVisibility(binding.menuSortCourses.container, binding.overlaySort, viewModel.state.sortMenuOpen, animate)
    }

}
