/*
 * Reads and writes discussion topics and replies by combining ServerApi calls with the ItemStore
 * of cached items. The reading methods build a server stream and a cache stream, and give the
 * server stream to a flatMap stage on the cache. With force, they also concatenate the server
 * stream after the cache, so cached data comes out first. The writing methods call the server
 * directly and turn its response into a Boolean or a pair, and all of them except postTopic set no
 * scheduler here.
 */
package app.course.sync

import api.ServerApi
import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionReplyToSendJson
import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionTopicAudienceOptionsJson
import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionTopicToPostJson
import com.ixnolor.android.core.platform.data.entities.generated.message.recipients.MessageSearchRecipientsJson
import schedulers.Schedulers
import app.data.repository.ItemStore
import discussions.DiscussionReplyJson
import discussions.DiscussionReply
import discussions.DiscussionTopicJson
import functions.DiscussionMapper
import functions.PostResultHandler
import consumers.RefUpdater as RepositoryCallbacks
import functions.ResultMappers
import functions.TopicDetailMapper
import functions.TopicMerger
import functions.TopicsSaver
import kotlin.jvm.internal.Ref
import app.course.sync.CoursesFromDbMapper as CachedTopicsMerger
import operators.ErrorHandlers
import recipients.SearchRecipients
import functions.SearchMappers
import io.reactivex.rxjava3.core.Observable
import common.Box
import repository.DiscussionRepository as DiscussionRepositoryApi

/**
 * This class implements [DiscussionRepositoryApi] with the server and the local discussion store.
 */
class DiscussionRepository(
    @JvmField val schedulers: Schedulers,
    @JvmField val serverAPI: ServerApi,
    @JvmField val dbDiscussions: ItemStore
) : DiscussionRepositoryApi {

    /**
     * Load the cached discussion topics; with [force] the server's topics follow.
     *
     * @param[force] Also emit the server result after the cached one.
     * @return [Observable] with the [List] of topics.
     */
    override fun fetchPosts(force: Boolean): Observable<List<DiscussionTopicJson>> {
        // The same flag object goes to the server stream's error handler and to the cache merger;
        // a new one is made per call, so separate calls never share it.
        val flag = Ref.BooleanRef()
        //
        val server = serverAPI.fetchDiscussions()
            .observeOn(schedulers.io())
            .flatMap(TopicsSaver(this, 15), false, Int.MAX_VALUE)
            .onErrorComplete(RepositoryCallbacks<Unit>(flag, 18))
        //
        val cache = loadCachedTopics()
            .flatMap(CachedTopicsMerger(flag, force, server), false, Int.MAX_VALUE)
        //
        return when {
            // concat subscribes to the server stream only after the cache stream completes, so
            // with force the cached topics are emitted before the server's.
            force -> Observable.concat(cache, server)
            else -> cache
        }
    }

    /**
     * Get the cached topics from local storage.
     *
     * @return The [List] of [DiscussionTopicJson] items.
     */
    fun loadCachedTopics(): Observable<List<DiscussionTopicJson>> {
        //
        return dbDiscussions.getAllItems()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.io())
            .map(DiscussionMapper.instance)
    }

    /**
     * The request is subscribed on the io scheduler, its result is mapped by PostResultHandler,
     * and the pair is delivered on the main scheduler.
     */
    override fun postTopic(
        post: DiscussionTopicToPostJson
    ): Observable<Pair<Boolean, Int>> {
        //
        val server = serverAPI.postTopic(post)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.io())
        return server.map(PostResultHandler<Pair<Boolean, Int>>(this, 15))
            .observeOn(schedulers.main())
    }

    /**
     * Unlike postTopic, no subscribeOn or observeOn is applied here, so threading is left to the
     * caller.
     */
    override fun postReply(
        topic: DiscussionReplyToSendJson
    ): Observable<Boolean> {
        //
        return serverAPI.postReply(topic).map(ResultMappers.replyPosted)
    }

    /**
     * Errors of the server stream go to ErrorHandlers through onErrorResumeNext; the cached topic
     * found by topicId is then given, with that server stream, to TopicMerger.
     */
    override fun fetchReplies(
        topicId: Int,
        force: Boolean
    ): Observable<Box<DiscussionTopicJson>> {
        //
        val server = serverAPI.fetchTopicReplies(topicId)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.io())
            .map(TopicDetailMapper(this, 8))
            .onErrorResumeNext(ErrorHandlers(null, 15))
        //
        val cache = dbDiscussions.findById(topicId)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.io())
            .flatMap(TopicMerger(server, 13), false, Int.MAX_VALUE)
        // As in fetchPosts, force appends the server stream after the cache; otherwise only the
        // cache stream is returned.
        return when {
            force -> Observable.concat(cache, server)
            else -> cache
        }
    }

    override fun setSubscribed(
        topicId: Int,
        subscribed: Boolean
    ): Observable<Boolean> = serverAPI.setSubscribed(topicId, subscribed)
        .flatMap(SimpleSuccessMapper(this, topicId, subscribed), false, Int.MAX_VALUE)

    override fun deleteTopic(topicId: Int): Observable<Boolean> = serverAPI.deleteTopic(topicId).map(ResultMappers.topicDeleted)

    override fun deleteReply(replyId: Int): Observable<Boolean> = serverAPI.deleteReply(replyId).map(ResultMappers.replyDeleted)

    /**
     * An empty id skips the server and yields an empty MessageSearchRecipientsJson, so no request
     * is made.
     */
    override fun fetchTopic(id: String): Observable<SearchRecipients> = when (id.isEmpty()) {
        true -> Observable.just(MessageSearchRecipientsJson())
        else -> serverAPI.searchDiscussionRecipients(id).map(SearchMappers.recipients)
    }

    /**
     * Copies the author, action, body and attachments of post into the body, takes topicId from
     * post.id, and sends it with editReply under the separate id.
     */
    override fun updatePost(id: Int, post: DiscussionReply): Observable<Boolean> {
        val body = DiscussionReplyToSendJson()
        body.topicId = post.id
        body.type = post.authorType
        body.authorId = post.authorId
        body.actionType = post.actionType
        body.body = post.body
        body.attachments = post.attachments
        return serverAPI.editReply(id, body).map(ResultMappers.replyUpdated)
    }

    /**
     * audienceOptions are set only when reply has them; otherwise the body keeps its own default.
     */
    override fun updateReply(id: Int, reply: DiscussionReplyJson): Observable<Boolean> {
        val body = DiscussionTopicToPostJson()
        body.title = reply.title
        body.description = reply.description
        body.type = reply.forumType
        val options = reply.audienceOptions
        if (options != null) {
            val audience = DiscussionTopicAudienceOptionsJson()
            audience.users = options.userIds
            audience.groups = options.groupIds
            body.audienceOptions = audience
        }
        body.version = reply.version
        body.attachments = reply.attachments
        return serverAPI.editTopic(id, body).map(ResultMappers.topicUpdated)
    }
}
