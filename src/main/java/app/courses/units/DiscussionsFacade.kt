/*
 * Implements the discussions use case as a thin layer over DiscussionRepository for topics,
 * replies, subscription flags and deletions, and over ReportRepository for the current user's
 * profile. Within this file, Discussion and DiscussionTopic are import aliases for
 * DiscussionTopicJson and DiscussionReplyJson, so signatures name those JSON types. Most methods
 * return the repository stream as it is. getDiscussion maps the topic through toLookupResult,
 * postTopic converts the topic with toJson, and postReply copies the reply into a send payload.
 */
package app.courses.units

import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionReplyToSendJson
import common.Box
import discussions.DiscussionTopicJson as Discussion
import discussions.DiscussionReply
import discussions.DiscussionReplyJson as DiscussionTopic
import network.ReachabilityManager
import mappers.toJson
import mappers.toLookupResult
import recipients.LookupResult
import repository.DiscussionRepository
import repository.ReportRepository
import io.reactivex.rxjava3.core.Observable
import usecases.DiscussionsUseCase
import users.User

class DiscussionsFacade(
    private val reachabilityManager: ReachabilityManager,
    private val usersRepository: ReportRepository,
    private val discussionsRepository: DiscussionRepository
) : DiscussionsUseCase {

    /**
     * Returns the topics list, and forwards forceRefresh unchanged.
     */
    override fun getDiscussions(forceRefresh: Boolean): Observable<List<Discussion>> {
        return discussionsRepository.fetchPosts(forceRefresh)
    }

    override fun getDiscussion(topicIdentifier: String): Observable<LookupResult> {
        // Each fetched topic emission is converted separately.
        return discussionsRepository.fetchTopic(topicIdentifier).map { topic -> topic.toLookupResult() }
    }

    override fun setDiscussionFlag(identifier: Int, flagged: Boolean): Observable<Boolean> {
        // The flag is stored through the repository's subscription setting.
        return discussionsRepository.setSubscribed(identifier, flagged)
    }

    override fun deleteTopic(identifier: Int): Observable<Boolean> {
        return discussionsRepository.deleteTopic(identifier)
    }

    override fun deleteReply(identifier: Int): Observable<Boolean> {
        return discussionsRepository.deleteReply(identifier)
    }

    /**
     * Keeps only the last user the totals call gives.
     */
    override fun getCurrentUserProfile(forceRefresh: Boolean): Observable<User> {
        // takeLast(1) emits nothing until the source completes; a source that never completes
        // gives no user, and an empty one completes empty.
        return usersRepository.fetchTotals(forceRefresh)
            .takeLast(1)
    }

    override fun postTopic(discussionTopicToPost: DiscussionTopic): Observable<Pair<Boolean, Int>> {
        // toJson is called on the aliased type itself, with the topic as its argument.
        return discussionsRepository.postTopic(DiscussionTopic.toJson(discussionTopicToPost))
    }

    override fun postReply(reply: DiscussionReply): Observable<Boolean> {
        // Only topicId, body, parentReplyId and attachments are copied into the payload; no other
        // field of the reply is sent.
        val replyToSend = DiscussionReplyToSendJson().apply {
            topicId = reply.topicId
            body = reply.body
            parentReplyId = reply.parentReplyId
            attachments = reply.attachments
        }
        return discussionsRepository.postReply(replyToSend)
    }

    override fun updateReply(identifier: Int, reply: DiscussionReply): Observable<Boolean> {
        return discussionsRepository.updatePost(identifier, reply)
    }

    override fun updateTopic(identifier: Int, topic: DiscussionTopic): Observable<Boolean> {
        return discussionsRepository.updateReply(identifier, topic)
    }

    override fun getDiscussionReplies(topicIdentifier: Int, forceRefresh: Boolean): Observable<Box<Discussion>> {
        // Emits the replies of the topic as a Box of the aliased topic type.
        return discussionsRepository.fetchReplies(topicIdentifier, forceRefresh)
    }
}
