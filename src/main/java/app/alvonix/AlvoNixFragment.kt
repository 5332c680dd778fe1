/*
 * Shows a searchable, paged list of domain users with pull-to-refresh, retry and an optional
 * selection mode. onViewCreated builds an InfiniteScroller over a DomainUserAdapterDelegate. It
 * combines retry, first-load and search-bar triggers into one refresh stream and passes that, the
 * adapter's page requests and the tapped users to TestViewModel through Inputs. It then subscribes
 * the first-page, next-page, loading and selection streams into disposables. The fragment's public
 * fields are state shared with the small handler classes. infiniteScroller is only set in
 * onViewCreated, so retry and onPause must not run before it.
 */
package app.alvonix

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import admin.StatusBarFragment
import app.decoration.ListItemDecoration
import app.html.RefreshController
import app.model.DomainUser
import app.rx.state.CountedFlagObservable as ActivityIndicator
import app.rx.state.ErrorSubject as ErrorTracker
import app.reactive.Stream
import app.reactive.asStream
import app.rx.state.toStateWithInitial as toState
import app.ui.ErrorStateView
import app.util2.AppUtils
import app.util.DataSource
import app.util.InfiniteScroller
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentDomainUsersBinding as FragmentAlvoNixBinding
import com.ixnolor.android.core.application.util.view.SearchBar
import com.zhuinden.fragmentviewbindingdelegatekt.FragmentViewBindingDelegate
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.ReplaySubject
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AlvoNixFragment : StatusBarFragment(R.layout.fragment_domain_users) {

    /**
     * binding comes from the view-binding delegate, so these accessors are only usable while the
     * fragment's view exists.
     */
    fun getUsersRecyclerView(): RecyclerView {
        return binding.usersRecyclerView
    }

    fun getSearchBar(): SearchBar {
        return binding.searchBar
    }

    /**
     * Resolved through Koin on first access; onViewCreated reads it once into a local and hands
     * that to every loader.
     */
    private val viewModel: TestViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel<TestViewModel>()
    }

    val binding by FragmentViewBindingDelegate(this, FragmentAlvoNixBinding::bind)
    /**
     * These three are assigned in onViewCreated; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataSource: DataSource<DomainUser>
    lateinit var infiniteScroller: InfiniteScroller<DomainUser>
    lateinit var viewsHandler: RefreshController
    /**
     * Written by SelectionModeSetter from the selectionModes stream and read by the adapter
     * delegate when it binds a row or handles a tap; it stays false until the first emission.
     */
    var selectionEnabled = false
    /**
     * The adapter delegate pushes tapped users here only while selection is enabled; the subject
     * becomes inputs.selectedUser.
     */
    val selectDomainUserSubject = PublishSubject.create<DomainUser>()
    /**
     * Passed as inputs.users; UpdateCommandHandler pushes the first user id of each item update
     * here, and a ReplaySubject re-emits every id to each new subscriber.
     */
    val lastUserId = ReplaySubject.create<Int>()

    /** Before a retry or pull to refresh reloads the list: starts again from the first page. */
    fun retry() {
        // Same -1 offset and page 1 that ScrollerResetHandler sets; RefreshTriggerHandler calls
        // this on each retry emission, before that emission is paired with a search term.
        infiniteScroller.offset = -1
        infiniteScroller.adapter().page = 1
    }

    override fun onPause() {
        /*
         * When leaving the page, always reset the scroller to a clean state.
         */
        super.onPause()
        // Runs on every pause, so coming back to the screen starts from an empty adapter at page
        // 1.
        with(infiniteScroller.adapter()) {
            page = 1
            reset()
            clear()
            logger().log("InfiniteAdapter -> CLEAR", null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The delegate keeps this fragment so it can read selectionEnabled and push selections
        // into selectDomainUserSubject.
        dataSource = DomainUserAdapterDelegate(this)
        // Shares the fragment's disposables, so the scroller's subscriptions are released together
        // with the ones added below.
        infiniteScroller = InfiniteScroller(
            recyclerView = getUsersRecyclerView(),
            dataSource = dataSource,
            loadingItemsThreshold = 50,
            disposables = disposables
        )
        val decoration = ListItemDecoration(infiniteScroller.adapter(), getUsersRecyclerView())
        try {
            getUsersRecyclerView().addItemDecoration(decoration)
        } catch (e: Throwable) {
            // Errors while adding the decoration are ignored.
        }
        val noResultsView = ErrorStateView.create(
            container = binding.emptyOrErrorViewContainer,
            icon = R.drawable.ic_info_no_content,
            title = getString(R.string.no_users_found)
        )
        val errorView = ErrorStateView.create(
            container = binding.emptyOrErrorViewContainer,
            icon = R.drawable.ic_error_general,
            title = getString(R.string.domain_users_network_error)
        )
        // Both state views share one container; the controller receives them together with the
        // swipe layout and the retry label.
        viewsHandler = RefreshController(
            noResultsView,
            errorView,
            binding.swipeRefreshLayout,
            getString(R.string.tap_to_retry),
            disposables
        )
        binding.toolbar.leftButton.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        /*
         * Create the shared observables that we'll use for paging.
         */
        var isFirstLoad = true
        val firstLoad = Observable.just(Unit).filter { isFirstLoad }.doAfterNext { isFirstLoad = false }
            .toState(Unit)
        // doOnNext resets paging through retry() before the emission is paired with the current
        // search term.
        val retryTerms = viewsHandler
            .bindRefresh()
            .doOnNext(RefreshTriggerHandler(this))
        // startWith("") gives withLatestFrom a term before the user types; without it, retry and
        // first-load emissions would be dropped.
        val searchTerms = getSearchBar().refreshTrigger.startWith("")
        // Built from three term sources: retries paired with the current term, the first load
        // paired with the current term, and raw search-bar triggers.
        val refresh = Stream.combineFour(
            retryTerms.withLatestFrom(searchTerms, SearchTermKeeper),
            firstLoad.withLatestFrom(searchTerms, SearchTermKeeperOther),
            getSearchBar().refreshTrigger,
            null
        )
        // loading starts as false and then follows the adapter's model requests; resetAdapter
        // reuses firstLoad.
        val inputs = TestViewModel.Inputs(
            refresh = refresh,
            users = lastUserId,                                     // A stream of user ids.
            loading = infiniteScroller
                .adapter()
                .requestModels
                .toState(false),
            listUpdates = infiniteScroller
                .adapter()
                .updates,                                           // A stream of update commands.
            resetAdapter = firstLoad,
            selectedUser = selectDomainUserSubject.asStream()       // A stream of user
            // selections from the list.
        )
        val viewModel = viewModel
        // Separate indicators for the first and later pages let loadingUpdates tell them apart;
        // only the first-page loader receives the error tracker.
        val firstPageLoading = ActivityIndicator()
        val nextPageLoading = ActivityIndicator()
        val errorTracker = ErrorTracker()
        val updateHandler = UpdateCommandHandler(inputs)
        val firstPageLoader = FirstPageLoader(viewModel, firstPageLoading, errorTracker, updateHandler)
        val nextPageLoader = NextPageLoader(viewModel, nextPageLoading, updateHandler)
        // switchMap drops an in-flight first-page load when a new refresh arrives; each batch then
        // goes through FirstPageHandler.
        val firstPages = inputs.refresh
            .switchMap(firstPageLoader)
            .doOnNext(FirstPageHandler(inputs))
        // combineLatest means each next-page request carries the latest user id and search term,
        // and nothing is paired until both have emitted.
        val pageTriggers = Stream.combineLatest(
            inputs.users.asStream(),
            inputs.refresh,
            UserIdWithSearchTerm
        )
        // Each adapter loading emission takes the latest trigger, and switchMap abandons an older
        // request. The effects happen in NextPageHandler, which is why the subscription below uses
        // NoOpUpdateConsumer.
        val nextPages = inputs.loading
            .withLatestFrom(pageTriggers, NextPageRequest)
            .switchMap(NextPageMapper(nextPageLoader))
            .asObservable()
            .toState(AppUtils.UpdateCommand.None)
            .doOnNext(NextPageHandler(inputs))
        // Item count of each first-page batch; it is given to the views handler with startWith(0),
        // so the empty state has a size before the first page arrives.
        val pageSizes = firstPages.map(ListSizeSelector)
        val loadingUpdates = Stream.combineLatest(
            firstPageLoading.toState(false),
            nextPageLoading.toState(false),
            LoadingCombiner
        )
            .filter(LoadingFilter)
            .map(LoadingMapper)
            .doOnNext(LoadingHandler(inputs))
        // The selection-mode lookup restarts on each resetAdapter emission, and its result is
        // stored by SelectionModeSetter.
        val selectionModes = inputs.resetAdapter.switchMap(SelectionModeLoader(viewModel, firstPageLoading))
        val selections = inputs.selectedUser.map(UserSelectionMapper(viewModel))
        val loading = firstPageLoading.toState(false)
        val errors = errorTracker.errors()
        // None of the pipelines above run until these subscriptions; all of them go into
        // disposables.
        AppUtils.addDisposable(firstPages.subscribe(ScrollerResetHandler(this)), disposables)
        AppUtils.addDisposable(nextPages.subscribe(NoOpUpdateConsumer), disposables)
        AppUtils.addDisposable(loadingUpdates.start(), disposables)
        AppUtils.addDisposable(selectionModes.subscribe(SelectionModeSetter(this)), disposables)
        AppUtils.addDisposable(selections.start(), disposables)
        getSearchBar().bindLoading(loading, disposables)
        // SearchTermMapper turns every term into the same Config(true, true), so this stream only
        // signals when a search happened.
        viewsHandler.bindRefreshStream(
            getSearchBar().refreshTrigger.asObservable().toState("").map(SearchTermMapper),
            pageSizes.startWith(0),
            loading,
            errors
        )
    }
}
