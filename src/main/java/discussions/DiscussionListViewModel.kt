/*
 * Backs the discussion list. bind turns each ViewModelParams into one load of topics: it saves the
 * order, replaces any load still running, then wraps and sorts the topics, and the last list is
 * kept in discussions. Item and options clicks navigate as they pass through, so they act only
 * while the caller subscribes to the Output. Results from the topic and edit screens arrive
 * through navigator.listen and are kept in state.
 */
package discussions

import androidx.lifecycle.ViewModel
import app.html.ToggleState
import app.rx.state.CountedFlagObservable
import app.rx.state.ErrorSubject
import app.rx.state.SharedObservable
import app.rx.state.toState
import app.rx.state.trackActivity
import app.rx.state.trackFlowErrors
import app.sort.SortRepository
import app.util2.AppUtils
import common.Box
import io.reactivex.rxjava3.core.Flowable
import navigation.CacheManager
import navigation.NavigationRequest
import screens.Screen
import sorting.SortOrder
import threads.DiscussionItemViewModel
import usecases.DiscussionsUseCase

/** The discussion list: loads the topics in the chosen order, opens a topic or a new one. */
class DiscussionListViewModel(
    private val useCase: DiscussionsUseCase,
    private val sortRepository: SortRepository,
    private val navigator: CacheManager,
) : ViewModel() {

    /** What the list loads with: reload from the server, start over, the order, the row to flash. */
    class ViewModelParams(var refresh: Boolean, var reset: Boolean, var sort: SortOrder, var highlight: Int?) : ToggleState(refresh, reset) {
        override val isVisible: Boolean get() = reset
    }

    class State(val params: ViewModelParams) {
        var sortMenuOpen = false
        var createdTopicPosition: Int? = null
        var topicDeleted = false
    }

    class Permissions(val canCreateTopic: Boolean)

    class Output(
        val discussions: SharedObservable<AppUtils, List<DiscussionItemViewModel>>,
        val contentChanges: SharedObservable<AppUtils, DiscussionItemViewModel>,
        val optionsClicks: SharedObservable<AppUtils, Unit>,
        val permissions: SharedObservable<AppUtils, Permissions>,
        val sort: SharedObservable<AppUtils, SortOrder>,
        val progress: SharedObservable<AppUtils, Boolean>,
        val errors: SharedObservable<AppUtils, Box<Throwable>>,
    )

    /**
     * Starts with the order the repository last saved, with no reload, no reset and nothing
     * highlighted.
     */
    val state = State(ViewModelParams(false, false, sortRepository.sort(), null))
    var lastLoadTime = 0L
    var discussions: List<DiscussionItemViewModel> = emptyList()

    init {
        // These callbacks only set fields in state; nothing here reloads the list.
        navigator.listen(TOPIC_CREATED) { state.createdTopicPosition = 0 }
        navigator.listen(TOPIC_DELETED) { state.topicDeleted = true }
    }

    fun bind(
        updates: Flowable<ViewModelParams>,
        itemClicks: SharedObservable<AppUtils, DiscussionItemViewModel>,
        options: SharedObservable<AppUtils, Unit>,
    ): Output {
        val loading = CountedFlagObservable()
        val errors = ErrorSubject()
        // The sort is saved before the load starts, so it is kept even if the load fails.
        val topics = updates.toObservable().switchMap { params ->
            sortRepository.saveDiscussionSort(params.sort)
            useCase.getDiscussions(params.refresh).trackActivity(loading).trackFlowErrors(errors)
                .map { list -> sorted(list.map { DiscussionItemViewModel(it) }, params.sort) }
        }.doOnNext { discussions = it }.toState()
        // Topics may be created only when the profile id is above 0; a failing profile load ends
        // that stream without a value.
        return Output(
            topics,
            itemClicks.doOnNext { navigator.navigate(NavigationRequest(Screen.DISCUSSION, it.topic)) },
            options.doOnNext { navigator.navigate(NavigationRequest(Screen.DISCUSSION_EDIT)) },
            useCase.getCurrentUserProfile(false).map { Permissions(it.id > 0) }.onErrorComplete().toState(),
            sortRepository.discussionSortChanges().toState(),
            loading.toState(),
            errors.getErrors().map { Box(it.content) },
        )
    }

    /** Recent keeps every topic; the activity orders keep those with replies (lately, for MostRecentlyActive). */
    private fun sorted(items: List<DiscussionItemViewModel>, sort: SortOrder): List<DiscussionItemViewModel> = when (sort) {
        // Newest first; equal creation times fall back to ascending topic id, so the order is
        // stable.
        SortOrder.Recent -> items.sortedWith(compareByDescending<DiscussionItemViewModel> { it.created }.thenBy { it.topic.id })
        SortOrder.MostActiveEver -> items.filter { it.activityCount > 0 }.sortedWith(byActivity)
        SortOrder.MostRecentlyActive -> items.filter { it.activityCount > 0 && it.recentlyActive }.sortedWith(byActivity)
    }

    /**
     * Most activity first, then latest activity, then topic id. It is initialised after the init
     * block, which does not use it; sorted runs only from bind, after construction.
     */
    private val byActivity = compareByDescending<DiscussionItemViewModel> { it.activityCount }.thenByDescending { it.lastActive }.thenBy { it.topic.id }

    companion object {
        const val TOPIC_CREATED = "discussions.topic_created"
        const val TOPIC_DELETED = "discussions.topic_deleted"
    }
}
