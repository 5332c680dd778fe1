package usecases

import common.Box
import discussions.DiscussionReply
import discussions.DiscussionReplyJson
import discussions.DiscussionTopicJson
import io.reactivex.rxjava3.core.Observable
import recipients.LookupResult
import users.User

/**
 * What the discussion screens ask of the data layer: topics and their replies, posting and
 * editing, flags, deleting, recipient lookup and the signed-in user.
 */
interface DiscussionsUseCase {
    fun getDiscussions(forceRefresh: Boolean): Observable<List<DiscussionTopicJson>>
    fun getDiscussion(topicIdentifier: String): Observable<LookupResult>
    fun setDiscussionFlag(identifier: Int, flagged: Boolean): Observable<Boolean>
    fun deleteTopic(identifier: Int): Observable<Boolean>
    fun deleteReply(identifier: Int): Observable<Boolean>
    fun getCurrentUserProfile(forceRefresh: Boolean): Observable<User>
    fun postTopic(discussionTopicToPost: DiscussionReplyJson): Observable<Pair<Boolean, Int>>
    fun postReply(reply: DiscussionReply): Observable<Boolean>
    fun updateReply(identifier: Int, reply: DiscussionReply): Observable<Boolean>
    fun updateTopic(identifier: Int, topic: DiscussionReplyJson): Observable<Boolean>
    fun getDiscussionReplies(topicIdentifier: Int, forceRefresh: Boolean): Observable<Box<DiscussionTopicJson>>
}
