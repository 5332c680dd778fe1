/*
 * Shows the discussion list with a sort menu, pull-to-refresh and error states, keeping its shared
 * state in viewModel.state (params, sortMenuOpen, createdTopicPosition, topicDeleted).
 * onViewCreated builds the views and the RefreshController. It then merges five parameter streams
 * into one update stream, passes that to viewModel.bind, and renders each of the outputs it gets
 * back. onResume feeds one-shot events (a created topic, a deleted topic) into subjects that those
 * streams listen to. viewsHandler is only assigned in onViewCreated, so onDestroyView relies on
 * that having run first.
 */
package discussions

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.DiscussionsAdapter
import app.support.CommonUtils.Companion.animateToolbarVisibility
import app.base.BaseFragment
import app.html.RefreshController
import helpers.DiscussionRefresher
import core.SnackbarHelper
import app.rx.SchedulersTransformer
import app.rx.compose
import app.rx.state.StateObservable as RxStream
import app.rx.state.toStateWithDefault as toStateStream
import app.rx.state.toState as toStream
import sorting.SortOrder
import app.sort.SortRepository
import app.ui.ErrorStateView
import app.ui.smoothScrollTo
import mappers.KoinGetter.now
import com.jakewharton.rxbinding4.view.clicks
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentDiscussionListBinding
import com.ixnolor.android.core.application.ui.toolbar_top.ToolbarTop
import com.zhuinden.fragmentviewbindingdelegatekt.FragmentViewBindingDelegate
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class DiscussionListFragment : BaseFragment(R.layout.fragment_discussion_list) {

    private val viewModel: DiscussionListViewModel by viewModel()

    private val binding by FragmentViewBindingDelegate(this, FragmentDiscussionListBinding::bind)

    private val toolbar: ToolbarTop
        get() = binding.toolbarTop

    private val snackbarHelper: SnackbarHelper by inject()
    private val discussionRefresher: DiscussionRefresher by inject()
    private val sortRepository: SortRepository by inject()

    /**
     * Assigned in onViewCreated, because it needs the bound views and the error views created
     * there.
     */
    private lateinit var viewsHandler: RefreshController

    private val adapter by lazy { DiscussionsAdapter() }

    /**
     * Holds the sort the list was last rendered with; the sort subscription compares against it to
     * decide whether to scroll to the top.
     */
    private var currentSort = sortRepository.sort()

    /**
     * Flash the newly-sent topic in the list
     */
    private val flashSentSubject: PublishSubject<Int> = PublishSubject.create()
    /**
     * Emits once per deletion seen in onResume; deletedState turns each emission into a full
     * refresh with reset.
     */
    private val deletedSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Writes the flags into the object from viewModel.state.params and returns that same
     * reference, so every stream below emits it. highlight defaults to null, so any call without a
     * position clears the highlight set by an earlier flash.
     */
    private fun updateParams(
        refresh: Boolean,
        reset: Boolean,
        sort: SortOrder = viewModel.state.params.sort,
        highlight: Int? = null,
    ): DiscussionListViewModel.ViewModelParams {
        val params = viewModel.state.params
        params.refresh = refresh
        params.reset = reset
        params.sort = sort
        params.highlight = highlight
        return params
    }

    private fun scrollToTop() {
        binding.discussionsRecyclerView.smoothScrollTo(0)
    }

    /**
     * Flips the stored flag first, because updateSortMenu reads the state rather than taking the
     * new value as an argument.
     */
    private fun toggleSortMenu() {
        viewModel.state.sortMenuOpen = !viewModel.state.sortMenuOpen
        updateSortMenu(animate = true)
    }

    /**
     * Shows or hides the menu container and its overlay together, according to sortMenuOpen.
     */
    private fun updateSortMenu(animate: Boolean) {
        binding.apply {
            animateToolbarVisibility(
                menuSortDiscussions.container,
                overlaySort,
                viewModel.state.sortMenuOpen,
                animate
            )
        }
    }

    /**
     * An open sort menu takes the back press and only closes; otherwise the base class handles it.
     */
    override fun onBackPressed(): Boolean {
        return if (viewModel.state.sortMenuOpen) {
            toggleSortMenu()
            true
        } else {
            super.onBackPressed()
            true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Called after super; viewsHandler must already be set by onViewCreated, or this throws.
        viewsHandler.stopRefreshing()
    }

    override fun onResume() {
        super.onResume()
        discussionRefresher.setAutoRefresh(true)

        (viewModel.state.createdTopicPosition ?: -1).let { position ->
            if (position >= 0) {
                // A null position is treated as -1, so a message appears only for a stored
                // position of 0 or more.
                snackbarHelper.show(getString(R.string.discussion_topic_created), R.drawable.ic_check_green_bg)
                flashSentSubject.onNext(position)
                scrollToTop()
                // Reset to -1 so the snackbar, flash and scroll happen only once, not on every
                // later resume.
                viewModel.state.createdTopicPosition = -1
            }
        }

        if (viewModel.state.topicDeleted) {
            snackbarHelper.show(getString(R.string.topic_deleted), R.drawable.ic_check_green_bg)
            deletedSubject.onNext(Unit)
            // Cleared after emitting so the deletion refresh runs once per deletion.
            viewModel.state.topicDeleted = false
        }
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            // Starts hidden; updateSortMenu then applies the stored open state.
            menuSortDiscussions.container.visibility = View.GONE

            val errorNoResults = ErrorStateView.create(
                root,
                R.drawable.ic_info_no_results,
                labelText = getString(R.string.discussion_list_no_topics),
            )
            val errorOther = ErrorStateView.create(
                root,
                R.drawable.ic_error_general,
                labelText = getString(R.string.discussion_list_network_error),
            )
            viewsHandler = RefreshController(
                errorNoResults,
                errorOther,
                swipeRefreshLayout,
                getString(R.string.tap_to_retry),
                disposables,
            )

            // Restores a menu left open, e.g. after the view is recreated, without animating it.
            updateSortMenu(animate = false)

            discussionsRecyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@DiscussionListFragment.adapter
                setupRecyclerView(this, null)
            }

            toolbar.leftButton.setOnClickListener { activity?.onBackPressed() }
            // The right button starts a new topic; it shows once the permissions allow it.
            toolbar.rightButton.setImageResource(android.R.drawable.ic_menu_add)
            toolbar.rightButton.contentDescription = getString(R.string.discussion_new_topic)

            overlaySort.setOnClickListener { toggleSortMenu() }
            // The toolbar shows the sort in its subtitle; a tap on it opens the sort menu.
            toolbar.setOnClickListener { toggleSortMenu() }
        }

        //region Reactive parts
        // Streams
        val previousLoadTime = viewModel.lastLoadTime
        val currentTime = now()
        // Marks a refresh only when more than 2_000 units of now() have passed since the last
        // load. With lastLoadTime 10_000, a value of 11_500 gives 1_500 and no refresh. A value of
        // 12_500 gives 2_500 and a refresh.
        val isRefresh = (currentTime - previousLoadTime) > 2_000

        if (isRefresh)
            // Stamped only when refreshing, so repeated quick returns keep measuring from the last
            // real load.
            viewModel.lastLoadTime = currentTime

        val initialParams = updateParams(refresh = isRefresh, reset = false)
        // Emits the starting parameters once, so the merged stream has a first value before any
        // user action.
        val paramsState = RxStream(Observable.just(initialParams), SchedulersTransformer)

        // A swipe or retry from the controller forces a reload that resets the list.
        val refreshState = viewsHandler.getRefreshState().map { updateParams(refresh = true, reset = true) }
        val sortState = Observable
            .merge(
                binding.menuSortDiscussions.sortRecentButton.clicks()
                    .map { SortOrder.Recent },
                binding.menuSortDiscussions.sortMostActiveRecentlyButton.clicks()
                    .map { SortOrder.MostRecentlyActive },
                binding.menuSortDiscussions.sortMostActiveEverButton.clicks()
                    .map { SortOrder.MostActiveEver }
            )
            .map { sort ->
                toggleSortMenu()
                // A sort button is only reachable with the menu open, so the toggle here closes it
                // before the reload with the new sort.
                updateParams(refresh = true, reset = true, sort = sort)
            }
            .toStateStream(initialParams)
        // A flash keeps the list (no reset) but refreshes it, and carries the position for the
        // adapter to highlight.
        val flashState = flashSentSubject.toStream()
            .map { position -> updateParams(refresh = true, reset = false, highlight = position) }
        val deletedState = deletedSubject.toStream()
            .map { updateParams(refresh = true, reset = true) }
        // All five streams share one parameter object, so the view model sees a single ordered
        // sequence of requests, whatever their source.
        val updatesSource = Flowable
            .merge(
                listOf(paramsState, refreshState, sortState, flashState, deletedState)
                    .map { it.source }
            )
            .compose(SchedulersTransformer)

        // Sets the adapter's highlight from each request before it reaches the view model, so a
        // highlight is in place when the list it applies to arrives.
        val updatesRender = updatesSource
            .doOnNext { refreshParams ->
                adapter.highlightPosition = refreshParams.highlight
            }
            .compose(SchedulersTransformer)

        val listInfoState = adapter.contentChanged.hide().toStream()

        val optionsState = toolbar.rightButton.clicks().toStream()

        Observable.just(Unit).repeat(5).compose(SchedulersTransformer)

        // Outputs are only active while subscribed below; each subscription is added to
        // disposables.
        val output = viewModel.bind(updatesRender, listInfoState, optionsState)

        output.discussions
            .subscribeWithNext { discussions ->
                val createdTopicPosition = viewModel.state.createdTopicPosition
                adapter.discussions = discussions
                // Replaces the whole list and redraws every row.
                adapter.notifyDataSetChanged()
                // Scrolls only when a created-topic position greater than 0 is still stored when
                // the list arrives.
                if ((createdTopicPosition ?: -1) > 0) {
                    scrollToTop()
                }
            }
            .addTo(disposables)

        // Subscribed only so that the view model's side effects on this stream run.
        output.contentChanges
            .subscribe()
            .addTo(disposables)

        // Subscribed only so that taps on the right button reach the view model's handling.
        output.optionsClicks
            .subscribe()
            .addTo(disposables)

        output.permissions
            .subscribeWithNext { permissions ->
                toolbar.rightButton.visibility = if (permissions.canCreateTopic) View.VISIBLE else View.GONE
            }
            .addTo(disposables)

        output.sort
            .subscribeWithNext {
                binding.apply {
                    // Clears all three buttons first, so that exactly one is selected afterwards.
                    // A sort not matched below leaves none selected and the subtitle unchanged.
                    menuSortDiscussions.sortRecentButton.isSelected = false
                    menuSortDiscussions.sortMostActiveEverButton.isSelected = false
                    menuSortDiscussions.sortMostActiveRecentlyButton.isSelected = false
                    when (it) {
                        SortOrder.Recent -> {
                            menuSortDiscussions.sortRecentButton.isSelected = true
                            toolbarTop.setSubtitle(getString(R.string.sorted_by_recent))
                        }
                        SortOrder.MostActiveEver -> {
                            menuSortDiscussions.sortMostActiveEverButton.isSelected = true
                            toolbarTop.setSubtitle(getString(R.string.sorted_by_most_active_ever))
                        }
                        SortOrder.MostRecentlyActive -> {
                            menuSortDiscussions.sortMostActiveRecentlyButton.isSelected = true
                            toolbarTop.setSubtitle(getString(R.string.sorted_by_most_recently_active))
                        }
                        else -> {
                        }
                    }
                }
                // Scroll back to the top only when the sort order actually changed
                if (currentSort != viewModel.state.params.sort) {
                    // With currentSort Recent and params now MostActiveEver, the list scrolls up.
                    // A refresh with the same sort keeps the position.
                    scrollToTop()
                }
                // Recorded after the check, so the next emission compares against this one.
                currentSort = viewModel.state.params.sort
            }
            .addTo(disposables)

        // The item count starts at 0 so the controller has a count before the first list arrives,
        // for example to choose between the no-results and error views.
        viewsHandler.bindRefreshStream(
            RxStream(updatesRender.map { it }, SchedulersTransformer),
            output.discussions.map { it.size }.startWith(0),
            output.progress,
            output.errors,
        )
        //endregion
    }
}
