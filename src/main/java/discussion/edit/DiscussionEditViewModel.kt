package discussion.edit

import androidx.lifecycle.ViewModel
import app.rx.state.CountedFlagObservable
import app.rx.state.ErrorSubject
import app.rx.state.SharedObservable
import app.rx.state.toState
import app.rx.state.trackActivity
import app.rx.state.trackFlowErrors
import app.upload.AttachedFileInfo
import app.util2.AppUtils
import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionTopicAudienceOptionsJson
import discussion.IltViewModel
import discussions.DiscussionListViewModel
import discussions.DiscussionReply
import discussions.DiscussionReplyJson
import helpers.AssignmentBottomSheet
import io.reactivex.rxjava3.core.Observable
import navigation.CacheManager
import navigation.NavigationRequest
import nf.Discussion
import oi.Visibility
import qf.Level
import screens.Screen
import usecases.DiscussionsUseCase
import util.Optional

/** Writes a new topic, or edits a topic, comment or reply: its subject, text, attachment and audience. */
class DiscussionEditViewModel(private val useCase: DiscussionsUseCase, private val navigator: CacheManager) : ViewModel() {

    class State {
        /** The post edited; null for a new topic. */
        var discussion: Discussion? = null
        var sheetState: AssignmentBottomSheet.SheetState? = null
        var editedAttachment = false
        var confirmDiscard = true
        /** The visibility chosen here; null while the post keeps its own. */
        var chosen: Visibility? = null
        val visibility: Visibility
            get() = chosen ?: if (discussion?.audience?.let { !it.users.isNullOrEmpty() || !it.groups.isNullOrEmpty() } == true) Visibility.audience else Visibility.`public`
        var audience: DiscussionTopicAudienceOptionsJson? = null
        /** The names of the users and groups picked, as the recipient row shows them. */
        var audienceNames: String? = null
        var subject = ""
        var body = ""
        var attachment: AttachedFileInfo? = null
        var loading = false
    }

    val state = State()
    val resultListeners: CacheManager get() = navigator

    /** An audience handed back by the screen that picks one: its users' and groups' ids, with their names. */
    fun onAudienceResult(result: Any?) {
        (result as? Pair<*, *>)?.let { state.audience = it.first as DiscussionTopicAudienceOptionsJson; state.audienceNames = it.second as String; state.chosen = Visibility.audience }
    }

    fun onLoadingChanged(loading: Boolean) {
        state.loading = loading
    }

    fun selectVisibility(visibility: Visibility) {
        state.chosen = visibility
    }

    fun selectAudience() {
        state.chosen = Visibility.audience
        state.audience = state.audience ?: state.discussion?.audience
        navigator.navigate(NavigationRequest(Screen.DISCUSSION_AUDIENCE))
    }

    fun clearAudience() {
        state.chosen = null
        state.audience = null
        state.audienceNames = null
    }

    /** Sends the post; emits whether the server took it, with the new topic's id. */
    fun send(loading: CountedFlagObservable, errors: ErrorSubject): SharedObservable<AppUtils, Pair<Boolean, Int?>> {
        val post = state.discussion
        val work: Observable<Pair<Boolean, Int?>> = when {
            post == null -> audienceOptions().flatMap { useCase.postTopic(topic(it.value, null)) }.map { it.first to it.second }
            post.level == Level.TOPIC -> audienceOptions().flatMap { useCase.updateTopic(post.id, topic(it.value, post.version)) }.map { it to null }
            else -> useCase.updateReply(post.id, DiscussionReply().also {
                it.id = post.topicId
                it.body = state.body
                it.attachments = listOfNotNull(state.attachment?.id)
            }).map { it to null }
        }
        return work.trackActivity(loading).trackFlowErrors(errors).toState()
    }

    fun onSent(result: Pair<Boolean, Int?>) {
        if (!result.first) return
        if (state.discussion == null) navigator.setResult(DiscussionListViewModel.TOPIC_CREATED, result.second)
        else navigator.setResult(IltViewModel.EDIT_RESULT_KEY, state.discussion?.id)
        navigator.back()
    }

    private fun topic(audience: DiscussionTopicAudienceOptionsJson?, version: Int?) = DiscussionReplyJson().also {
        it.title = state.subject
        it.description = state.body
        it.forumType = "discussion"
        it.version = version
        it.attachments = listOfNotNull(state.attachment?.id)
        it.audienceOptions = audience?.let { a -> DiscussionReplyJson.AudienceOptions().apply { userIds = a.users ?: emptyList(); groupIds = a.groups ?: emptyList() } }
    }

    /** Public: everyone; private: only the author; audience: the chosen users and groups; none chosen: left as it is. */
    private fun audienceOptions(): Observable<Optional<DiscussionTopicAudienceOptionsJson>> = when (state.chosen) {
        Visibility.`public` -> Observable.just(Optional(DiscussionTopicAudienceOptionsJson().apply { users = emptyList(); groups = emptyList() }))
        Visibility.`private` -> useCase.getCurrentUserProfile(false).take(1).map { me -> Optional(DiscussionTopicAudienceOptionsJson().apply { users = listOf(me.id); groups = emptyList() }) }
        Visibility.audience -> Observable.just(Optional(state.audience))
        null -> Observable.just(Optional<DiscussionTopicAudienceOptionsJson>(null))
    }

    companion object {
        const val AUDIENCE_RESULT_KEY = "discussion.audience"
    }
}
