package threads

import discussions.DiscussionTopicJson
import java.time.Instant
import java.time.temporal.ChronoUnit

/** A row of the discussion list: the topic, its replies count and whether it had activity lately. */
class DiscussionItemViewModel(@JvmField val topic: DiscussionTopicJson) {
    @JvmField val activityCount: Int = topic.repliesCount ?: topic.replies?.size ?: 0
    private val lastActivity: Instant? = (topic.lastActivityAt ?: topic.updatedAt)?.let { runCatching { Instant.parse(it) }.getOrNull() }
    @JvmField val recentlyActive: Boolean = lastActivity?.isAfter(Instant.now().minus(RECENT_DAYS, ChronoUnit.DAYS)) == true
    val created: String get() = topic.createdAt ?: ""
    val lastActive: String get() = topic.lastActivityAt ?: created

    companion object {
        const val RECENT_DAYS = 30L
    }
}
