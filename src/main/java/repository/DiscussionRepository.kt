/*
 * Declares the discussion operations, each as an RxJava Observable: listing and paging topics,
 * reading one topic, subscribing, and posting, editing or deleting topics and replies. The imports
 * are aliased, so DiscussionPost, PostUpdate, ReplyUpdate and TopicDetail are other names for
 * discussion and recipient classes. Most writes emit a Boolean, while postTopic emits a Boolean
 * paired with an Int.
 */
package repository

import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionReplyToSendJson
import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionTopicToPostJson
import common.Box
import io.reactivex.rxjava3.core.Observable
import discussions.DiscussionTopicJson as DiscussionPost
import discussions.DiscussionReply as PostUpdate
import discussions.DiscussionReplyJson as ReplyUpdate
import recipients.SearchRecipients as TopicDetail

interface DiscussionRepository {
    fun fetchPosts(forceApiRefresh: Boolean): Observable<List<DiscussionPost>>
    fun setSubscribed(topicId: Int, subscribe: Boolean): Observable<Boolean>
    fun fetchTopic(id: String): Observable<TopicDetail>
    fun deleteReply(deletePostId: Int): Observable<Boolean>
    fun updatePost(parentId: Int, postToPost: PostUpdate): Observable<Boolean>
    fun postTopic(topic: DiscussionTopicToPostJson): Observable<Pair<Boolean, Int>>
    fun postReply(reply: DiscussionReplyToSendJson): Observable<Boolean>
    fun updateReply(id: Int, replyToPost: ReplyUpdate): Observable<Boolean>
    fun deleteTopic(id: Int): Observable<Boolean>
    fun fetchReplies(topicId: Int, isLoadMore: Boolean): Observable<Box<DiscussionPost>>
}
