package repository

import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionReplyToSendJson
import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionTopicToPostJson
import common.Box
import io.reactivex.rxjava3.core.Observable as j_2
import discussions.DiscussionTopicJson as DiscussionPost
import discussions.DiscussionReply as PostUpdate
import discussions.DiscussionReplyJson as ReplyUpdate
import recipients.SearchRecipients as TopicDetail

interface DiscussionRepository {
    fun fetchPosts(forceApiRefresh: Boolean): j_2<List<DiscussionPost>>
    fun setSubscribed(topicId: Int, subscribe: Boolean): j_2<Boolean>
    /**
     * Takes a String id, while the other topic members take Int.
     */
    fun fetchTopic(id: String): j_2<TopicDetail>
    fun deleteReply(deletePostId: Int): j_2<Boolean>
    fun updatePost(parentId: Int, postToPost: PostUpdate): j_2<Boolean>
    /**
     * Returns a Boolean together with an Int, whereas postReply returns only a Boolean.
     */
    fun postTopic(topic: DiscussionTopicToPostJson): j_2<Pair<Boolean, Int>>
    fun postReply(reply: DiscussionReplyToSendJson): j_2<Boolean>
    fun updateReply(id: Int, replyToPost: ReplyUpdate): j_2<Boolean>
    fun deleteTopic(id: Int): j_2<Boolean>
    /**
     * isLoadMore selects paging, and the page comes back in a Box.
     */
    fun fetchReplies(topicId: Int, isLoadMore: Boolean): j_2<Box<DiscussionPost>>
}
