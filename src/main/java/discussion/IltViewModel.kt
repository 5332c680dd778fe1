/*
 * Backs the topic screen. discussionsLoader fetches the signed-in user's id, then the topic with
 * its replies. It flattens them into rows: the topic, each top-level comment in the chosen order,
 * then that comment's replies. Each load stores the topic in state, which editArgs, openComments
 * and the next load read back. Deleting, liking and opening the edit or comment screens go through
 * the navigator, and deleting a topic also hands its id to the list and leaves the screen.
 */
package discussion

import androidx.lifecycle.ViewModel
import app.rx.state.SharedObservable
import app.rx.state.toState
import app.util2.AppUtils
import app.html.ToggleState
import comments.Comment
import discussions.DiscussionListViewModel
import discussions.DiscussionTopicJson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import navigation.CacheManager
import navigation.NavigationRequest
import nf.Discussion
import qf.Level
import qf.Rating
import screens.Screen
import usecases.DiscussionsUseCase
import util.ErrorReporter
import java.time.Instant

/** A topic with its comments and replies: loads them in the chosen order, likes, edits and deletes posts, opens the comment screen. */
class IltViewModel(
    private val useCase: DiscussionsUseCase,
    private val navigator: CacheManager,
    val logger: ErrorReporter,
) : ViewModel() {

    enum class SortOrder { Recent, MostLikes }

    class SortState(var open: Boolean, var animate: Boolean, var sort: SortOrder) : ToggleState(true, true)

    class State {
        var discussion: DiscussionTopicJson? = null
        var selectedPost: Comment? = null
        var sortOpen = false
        val sortState = SortState(false, false, SortOrder.Recent)
        var savedState: helpers.AssignmentBottomSheet.SheetState? = null
    }

    /** The order the comments were last loaded in. */
    class SortPreference {
        /**
         * A BehaviorSubject starting at Recent, so a new subscriber gets the current order at
         * once.
         */
        private val sorts = BehaviorSubject.createDefault(SortOrder.Recent)
        fun save(sort: SortOrder) = sorts.onNext(sort)
        fun changes(): Observable<SortOrder> = sorts.hide()
    }

    val state = State()
    val results: CacheManager get() = navigator
    val sortPreference = SortPreference()
    val refreshRequests: PublishSubject<Unit> = PublishSubject.create()
    val reloadRequests: PublishSubject<Unit> = PublishSubject.create()
    val menuRequests: PublishSubject<Comment> = PublishSubject.create()

    /** Each post's liked state is the server's: whether its likes hold the signed-in user. */
    val discussionsLoader = Action<SortState, List<Comment>> { sortState ->
        val sort = sortState.sort
        // Only the first profile counts, and if it fails the id is 0. Topic id 0 is asked for
        // while none is stored, and an answer without a value yields no rows.
        useCase.getCurrentUserProfile(false).take(1).map { it.id }.onErrorReturnItem(0).concatMap { me ->
            useCase.getDiscussionReplies(state.discussion?.id ?: 0, true)
                .concatMap { box -> box.value?.let { Observable.just(comments(it, sort, me)) } ?: Observable.empty() }
        }
    }

    val deleteAction = Action<Comment, Boolean> { comment ->
        val id = comment.post.id
        // Only a successful topic delete tells the list, with TOPIC_DELETED and the id, and closes
        // the screen; a reply is just deleted.
        if (comment.post.isTopic) useCase.deleteTopic(id).doOnNext {
            if (it) {
                navigator.setResult(DiscussionListViewModel.TOPIC_DELETED, id)
                navigator.back()
            }
        } else useCase.deleteReply(id)
    }

    /** Likes the post, or takes the like back; the topic is loaded again after. */
    fun updateLike(comment: Comment): SharedObservable<AppUtils, Boolean> = useCase.setDiscussionFlag(comment.post.id, !comment.liked)
        .doOnNext { done -> if (done) refreshRequests.onNext(Unit) }.onErrorReturnItem(false).toState()

    /**
     * The attachment comes from the stored topic, or from the stored reply with this id. The
     * fourth argument is true only for a top-level comment. An empty attachmentUrl, which is how
     * the rows store a missing one, becomes null.
     */
    fun editArgs(comment: Comment): Discussion = with(comment.post) {
        // The attached file's upload id, so that an edit keeps it.
        val attachment = if (isTopic) state.discussion?.attachment else state.discussion?.replies?.firstOrNull { it.id == id }?.attachment
        Discussion(
            id, state.discussion?.id ?: id, if (isTopic) Level.TOPIC else Level.COMMENT_OR_REPLY, !isTopic && !comment.isReply,
            title, body, attachment?.id, attachmentUrl.ifEmpty { null }, attachmentName, state.discussion?.version, state.discussion?.audienceOptions
        )
    }

    /** Opens the edit screen; the post is no longer selected, so a re-created view does not open it again. */
    fun openEdit(args: Discussion) {
        state.selectedPost = null
        navigator.navigate(NavigationRequest(Screen.DISCUSSION_EDIT, args))
    }

    /** Opens the comment screen: a comment on the topic, or a reply to a comment. */
    fun openComments(target: Any?) {
        // Does nothing until a topic has been loaded.
        val topic = state.discussion ?: return
        // Anything but a Comment, null included, targets the topic itself through its header row.
        val post = (target as? Comment)?.post ?: header(topic)
        val discussion = Discussion(topic.id, topic.id, Level.TOPIC, false, topic.title, topic.description)
        navigator.navigate(NavigationRequest(Screen.DISCUSSION_COMMENT, discussion to post))
    }

    private fun header(topic: DiscussionTopicJson) = Rating(
        topic.id, true, topic.title ?: "", topic.description ?: "", topic.authorName ?: "", null,
        seconds(topic.createdAt), topic.attachment?.url ?: "", topic.attachment?.fileName ?: "", topic.authorId, null
    )

    /** The topic first, then each comment followed by the replies under it. */
    private fun comments(topic: DiscussionTopicJson, sort: SortOrder, me: Int): List<Comment> {
        // Keeps the previous audienceOptions when the new answer has none.
        state.discussion = topic.also { it.audienceOptions = it.audienceOptions ?: state.discussion?.audienceOptions }
        val replies = topic.replies ?: mutableListOf()
        val byId = replies.associateBy { it.id }
        // Walks parentReplyId upward while the parent is loaded and returns the topmost reply
        // reached; an unknown id is its own root. Example: 9 → 5 → 3, with 3 having no parent,
        // gives 3.
        fun rootOf(id: Int): Int { var r = byId[id]; while (r?.parentReplyId != null && byId[r.parentReplyId!!] != null) r = byId[r.parentReplyId!!]; return r?.id ?: id }
        val rows = replies.map { reply ->
            Comment(
                Rating(
                    reply.id, false, topic.title ?: "", reply.body ?: "", reply.authorName ?: "", reply.avatarImage,
                    seconds(reply.createdAt), reply.attachment?.url ?: "", reply.attachment?.fileName ?: "", reply.authorId, reply.parentReplyId
                ),
                reply.flags ?: 0, reply.likes?.contains(me) == true, reply.parentReplyId != null
            )
        }
        // MostLikes puts the most likes first, with ties newest first; Recent puts the newest
        // first.
        val top = rows.filter { !it.isReply }.let { list ->
            if (sort == SortOrder.MostLikes) list.sortedWith(compareByDescending<Comment> { it.likes }.thenByDescending { it.post.timestamp })
            else list.sortedByDescending { it.post.timestamp }
        }
        // Replies group under their top-level comment however deep they sit; a group whose root is
        // not a top-level comment is not shown.
        val under = rows.filter { it.isReply }.groupBy { rootOf(it.post.id) }
        // Example: under Recent, with A newer than B and replies a2 and a1 (older) under A, the
        // rows are header, A, a1, a2, B.
        return listOf(Comment(header(topic), 0, false, false)) + top.flatMap { listOf(it) + (under[it.post.id] ?: emptyList()).sortedBy { r -> r.post.timestamp } }
    }

    /**
     * Null or unparsable times become 0.
     */
    private fun seconds(time: String?) = time?.let { runCatching { Instant.parse(it).epochSecond }.getOrNull() } ?: 0L

    companion object {
        const val EDIT_RESULT_KEY = "discussion.edited"
        const val DELETE_RESULT_KEY = "discussion.deleted"
    }
}
