/*
 * Shows one discussion and its replies, with the whole screen wired as Rx streams in
 * onViewCreated. The initial emission, pull-to-refresh and the two sort buttons produce sort
 * states. These are merged with edit-refresh, post-delete and reload requests to drive the
 * discussions loader, whose list fills the adapter and the toolbar title. A post's menu click
 * stores that post in viewModel.state.selectedPost and opens a bottom sheet; its edit and delete
 * actions then act on that stored post. Sort-open flag, sort state, selected post and saved sheet
 * state live in viewModel.state, and every subscription is added to disposables.
 */
package discussion

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import helpers.AssignmentBottomSheet
import com.jakewharton.rxbinding4.view.clicks
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentDiscussionSingleBinding
import com.ixnolor.android.application.databinding.LayoutPostMenuBinding
import com.ixnolor.android.core.application.ui.toolbar_top.ToolbarTop
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import comments.Comment
import comments.CommentAdapter
import discussion.IltViewModel.SortOrder
import app.ui.ErrorStateView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import util.Optional
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.html.RefreshController
import app.sheet.ViewSheetContent
import app.reactive.Stream
import app.rx.state.toState as toStream
import app.support.CommonUtils
import app.util2.AppUtils
import app.widget.DialogHelper

class DiscussionSingleFragment : BaseFragment(R.layout.fragment_discussion_single) {

    private val binding by viewBinding(FragmentDiscussionSingleBinding::bind)

    private val viewModel: IltViewModel by viewModel()

    private val adapter by lazy {
        CommentAdapter()
    }
    private val bottomSheetVm: AssignmentBottomSheet.SheetStateProvider by inject()
    private val dialogs: DialogHelper by inject()

    /**
     * Assigned in onViewCreated; onDestroyView calls stopRefreshing on it, so it must exist by the
     * time the view is destroyed.
     */
    private lateinit var viewsHandler: RefreshController

    /**
     * Replaced by a new sheet each time showPostMenu runs and stays null until the first menu is
     * shown.
     */
    private var bottomSheet: AssignmentBottomSheet? = null
    private var stateSubject = BehaviorSubject.createDefault(DiscussionSingleResult(null))
    private val editDiscussionSubject = PublishSubject.create<Unit>()
    private val deleteDiscussionSubject = PublishSubject.create<Unit>()
    /**
     * Adapter like events are wrapped in Optional here so the derived stream can start from an
     * empty placeholder.
     */
    private val likeUpdatedSubject = PublishSubject.create<Optional<Comment>>()

    private val toolbarTop: ToolbarTop
        get() = binding.toolbarTop

    /**
     * Back closes the sort menu first, then an open post sheet, and only then falls back to the
     * default; the method returns true in every case.
     */
    override fun onBackPressed(): Boolean {
        if (viewModel.state.sortOpen) {
            toggleSortMenu()
            return true
        }
        if (bottomSheet?.isShowing == true) {
            bottomSheet?.dismiss()
            return true
        }
        super.onBackPressed()
        return true
    }

    /**
     * The sheet content is inflated anew on each call. Edit and delete emit on their subjects from
     * the dismiss callback, and those subjects feed editRequests, deleteRequests and
     * clearedSelections in onViewCreated.
     */
    private fun showPostMenu(state: AssignmentBottomSheet.SheetState) {
        val sheetStateProvider = bottomSheetVm

        val onEditClicked = {
            bottomSheet?.dismiss { editDiscussionSubject.onNext(Unit) }
        }
        val onDeleteClicked = {
            bottomSheet?.dismiss { deleteDiscussionSubject.onNext(Unit) }
        }
        val onCancelClicked = {
            bottomSheet?.dismiss()
        }

        val menuBinding = LayoutPostMenuBinding.inflate(layoutInflater)
        val actionsLayout = menuBinding.root
        prepareSheetView(actionsLayout)
        menuBinding.buttonEdit.setOnClickListener { onEditClicked() }
        menuBinding.buttonDelete.setOnClickListener { onDeleteClicked() }
        menuBinding.buttonCancel.setOnClickListener { onCancelClicked() }

        // initialState is EXPANDED when opened from postMenus, or the saved state when reopened in
        // onResume.
        bottomSheet = sheetStateProvider.create(
            content = ViewSheetContent(actionsLayout),
            header = null,
            parentView = binding.root,
            initialState = state
        )
    }

    /**
     * Mutates the shared sortState object in place and returns it through apply, so every sort
     * emission carries that same instance with its latest values.
     */
    private fun updateSortState(
        open: Boolean,
        animate: Boolean,
        sort: SortOrder
    ) = viewModel.state.sortState.apply {
        this.open = open
        this.animate = animate
        this.sort = sort
    }

    /**
     * Flips the stored flag and then animates the menu to match it, so the flag and the view stay
     * in step.
     */
    private fun toggleSortMenu() {
        viewModel.state.sortOpen = !viewModel.state.sortOpen
        showSortMenu(true)
    }

    /**
     * The menu's visibility follows the sortOpen flag; called unanimated from onViewCreated, it
     * restores a menu left open before the view was recreated.
     */
    private fun showSortMenu(animated: Boolean) {
        CommonUtils.animateToolbarVisibility(
            binding.menuSortPosts.container,
            binding.overlaySort,
            viewModel.state.sortOpen,
            animated
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewsHandler.stopRefreshing()
    }

    override fun onPause() {
        // Captures the sheet state before pausing so onResume can rebuild the sheet.
        viewModel.state.savedState = bottomSheet?.currentState
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reopens only a sheet that was open, then clears the saved state so a later resume does
        // not show it again.
        if (viewModel.state.savedState?.isOpen() == true) {
            showPostMenu(viewModel.state.savedState!!)
            viewModel.state.savedState = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hidden first so that showSortMenu(false) below starts from a known state.
        binding.menuSortPosts.container.isVisible = false
        val errorStateView = ErrorStateView.create(
            container = binding.root,
            imageResId = R.drawable.ic_error_general,
            labelText = getString(R.string.discussion_replies_network_error)
        )
        viewsHandler = RefreshController(
            secondaryView = errorStateView,
            refreshLayout = binding.swipeRefreshLayout,
            defaultRetryLiteral = getString(R.string.tap_to_retry),
            disposable = disposables
        )
        showSortMenu(false)

        with(binding.repliesRecyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DiscussionSingleFragment.adapter
            setupRecyclerView(this, null)
        }

        AppUtils.addDisposable(
            adapter.likeUpdates.hide()
                .subscribe { likeUpdatedSubject.onNext(Optional(it)) },
            disposables
        )
        val commentAdapter = adapter
        // Bursts of list updates within 20 ms on the main scheduler collapse into one decoration
        // invalidation.
        AppUtils.addDisposable(
            commentAdapter.listUpdates
                .debounce(20L, TimeUnit.MILLISECONDS, commentAdapter.schedulers.main())
                .hide()
                .subscribe { binding.repliesRecyclerView.invalidateItemDecorations() },
            disposables
        )

        with(binding) {
            // The right button opens the sort menu.
            toolbarTop.setRightButtonDrawable(ContextCompat.getDrawable(root.context, android.R.drawable.ic_menu_sort_by_size))
            toolbarTop.rightButton.contentDescription = getString(R.string.discussion_sort_posts)
            toolbarTop.rightButton.setOnClickListener {
                toggleSortMenu()
            }
            overlaySort.setOnClickListener {
                toggleSortMenu()
            }
            toolbarTop.leftButton.setOnClickListener {
                onBackPressed()
            }
        }

        // Initial load, pull-to-refresh and the sort buttons all produce the sort state to load with
        val sortStates = Stream.mergeAll(
            listOf(
                Observable.just(Unit).toStream()
                    .map { updateSortState(open = false, animate = false, sort = viewModel.state.sortState.sort) },
                viewsHandler.getRefreshState()
                    .map { updateSortState(open = false, animate = false, sort = viewModel.state.sortState.sort) },
                Observable.merge(
                    binding.menuSortPosts.sortRecentButton.clicks().map { SortOrder.Recent },
                    binding.menuSortPosts.sortMostLikesButton.clicks().map { SortOrder.MostLikes }
                )
                    .map { updateSortState(open = false, animate = true, sort = it) }
                    .toStream(updateSortState(open = false, animate = false, sort = viewModel.state.sortState.sort))
            )
        ).doOnNext {
            // Any new sort state, including refresh and initial load, closes the sort menu if it
            // is open.
            if (viewModel.state.sortOpen) {
                toggleSortMenu()
            }
        }

        // The stream starts with an empty Optional, and that placeholder is filtered out here.
        val likeUpdates = likeUpdatedSubject.toStream(Optional<Comment>(null))
            .filter { it.value != null }
            .map { it.value!! }
        val editRequests = editDiscussionSubject.toStream()
        val deleteRequests = deleteDiscussionSubject.toStream()
        val commentClicks = binding.commentTriggerEditText.clicks().toStream()
        val replyClicks = adapter.replyClicks.hide().toStream()
        // Editing or deleting clears the selected post
        val clearedSelections = Observable.merge(deleteDiscussionSubject, editDiscussionSubject)
            .map { Optional<Comment>(null) }
        // A menu click selects its post. Edit or delete emits an empty Optional, which postMenus
        // filters out, so clearing a selection never opens the sheet.
        val postSelections = Observable.merge(
            adapter.menuClicks.hide().map { Optional(it) },
            clearedSelections
        ).toStream(Optional<Comment>(null))

        val vm = viewModel
        // Logs "-" as the id while no discussion is set.
        vm.logger.log("SCREEN: Single discussion (id ${vm.state.discussion?.id ?: "-"})")
        // An edit result triggers refreshRequests and a delete result triggers reloadRequests;
        // both reach loadRequests with initialSortState.
        vm.results.listen(IltViewModel.EDIT_RESULT_KEY) { vm.refreshRequests.onNext(Unit) }
        vm.results.listen(IltViewModel.DELETE_RESULT_KEY) { vm.reloadRequests.onNext(Unit) }
        val defaultSort = SortOrder.Recent
        val initialSortState = IltViewModel.SortState(false, false, defaultSort)
        // Unlike pull-to-refresh, which keeps the current sort, these requests reset the sort to
        // Recent.
        val refreshStates = vm.refreshRequests.map { initialSortState }.toStream()
        // The post to delete is read from selectedPost when the request arrives; a null selection
        // drops the request, and each result clears the selection.
        val deleteResults = vm.deleteAction.execute(
            deleteRequests
                .map { Optional(vm.state.selectedPost) }
                .filter { it.value != null }
                .map { it.value!! }
        ).toStream().doOnNext { vm.state.selectedPost = null }
        // Resets the stored sort to Recent: after a delete made while MostLikes was active, the
        // next load and the saved preference are both Recent.
        val afterDeleteStates = deleteResults.map {
            initialSortState.also { vm.state.sortState.sort = it.sort }
        }
        val loadRequests = Stream.merge(
            sortStates,
            refreshStates,
            afterDeleteStates,
            vm.reloadRequests.map { initialSortState }.toStream()
        ).doOnNext { vm.sortPreference.save(it.sort) }
        // Starts from an empty list so the title and adapter have a value before the first load
        // completes.
        val discussionItems = vm.discussionsLoader.execute(loadRequests).toStream(emptyList())
        // Each like is sent through updateLike; the results are used only for their side effects.
        val likeResults = likeUpdates.flatMap { vm.updateLike(it) }
        val editResults = editRequests
            .map { Optional(vm.state.selectedPost) }
            .filter { it.value != null }
            .map { vm.editArgs(it.value!!) }
            .doOnNext { vm.openEdit(it) }
        val deleteCompletions = deleteResults.map { Unit }
        // The results stream emits the empty placeholder and then the discussion once, on the
        // first sort state; the flag filters out every later sort state.
        var firstLoad = true
        val results = Stream.merge(
            Stream.just(DiscussionSingleResult(null)),
            sortStates
                .filter { firstLoad }
                .switchMap {
                    firstLoad = false
                    Stream.just(DiscussionSingleResult(vm.state.discussion))
                },
            null,
            null
        )
        // With MostLikes saved, only the most-likes button is selected, and Recent is the default
        // before any change.
        val sortOrders = vm.sortPreference.changes().toStream(defaultSort)
        // The comment field opens comments on the discussion only when one is set; reply clicks
        // from the adapter pass straight through to openComments.
        val commentRequests = Stream.merge(
            commentClicks
                .map { Optional(vm.state.discussion) }
                .filter { it.value != null }
                .map { it.value!! },
            replyClicks,
            null,
            null
        ).map { vm.openComments(it) }
        // Menu requests from the view model and adapter menu clicks both store the selected post
        // and open the sheet expanded.
        val postMenus = Stream.merge(
            postSelections,
            vm.menuRequests.map { Optional(it) }.toStream(),
            null,
            null
        )
            .filter { it.value != null }
            .doOnNext { vm.state.selectedPost = it.value }
            .map { AssignmentBottomSheet.SheetState.EXPANDED }
        // Loading shows while either the loader or the delete action is busy, for example false
        // and true gives true.
        val loading = Stream.combineLatest(
            vm.discussionsLoader.loading,
            vm.deleteAction.loading
        ) { first, second -> first || second }
        val errors = Stream.merge(vm.discussionsLoader.errors, vm.deleteAction.errors, null, null)

        // The title comes from the first item's post, or is empty when the list is empty.
        AppUtils.addDisposable(
            discussionItems
                .doOnNext { discussions ->
                    toolbarTop.title = discussions.firstOrNull()?.post?.title ?: ""
                }
                .subscribe { adapter.submitList(it) },
            disposables
        )

        // These streams do their work in flatMap or doOnNext, so subscribing is all they need.
        AppUtils.addDisposable(
            likeResults.subscribe(),
            disposables
        )

        AppUtils.addDisposable(
            editResults.subscribe(),
            disposables
        )

        AppUtils.addDisposable(
            deleteCompletions.subscribe(),
            disposables
        )

        // A delete the server refuses is told to the user (the list stays, so the error view does not show).
        AppUtils.addDisposable(
            vm.deleteAction.errors.filter { it.value != null }.subscribe { dialogs.showError(it.value) },
            disposables
        )

        AppUtils.addDisposable(
            results.subscribe { stateSubject.onNext(it) },
            disposables
        )

        AppUtils.addDisposable(
            sortOrders.subscribe { sort ->
                binding.menuSortPosts.sortRecentButton.isSelected = sort == SortOrder.Recent
                binding.menuSortPosts.sortMostLikesButton.isSelected = sort == SortOrder.MostLikes
            },
            disposables
        )

        AppUtils.addDisposable(
            commentRequests.subscribe(),
            disposables
        )

        AppUtils.addDisposable(
            postMenus.subscribe { showPostMenu(it) },
            disposables
        )

        // The refresh controller receives the sort states, the item count of each loaded list, the
        // combined loading flag and the merged errors.
        viewsHandler.bindRefreshStream(
            sortStates,
            discussionItems.map { it.size },
            loading,
            errors
        )
    }

    companion object
}
