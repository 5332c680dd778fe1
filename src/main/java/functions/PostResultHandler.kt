package functions

import app.course.sync.DiscussionRepository
import app.course.sync.MessageRepository
import com.ixnolor.android.core.platform.data.entities.generated.discussion.SingleDiscussionResponseJson
import com.ixnolor.android.core.platform.data.entities.generated.message.SingleMessageResponseJson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * The server's answer to posting, chosen by the [owner] repository. A message the server took is
 * stored (its text made plain) and answered as (true, its id); otherwise (false, 0). A discussion
 * topic the server took is stored too, and answered as (true, its id); otherwise (false, 0).
 */
class PostResultHandler<R>(private val owner: Any, private val kind: Int) : Function<Any, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): R = when (owner) {
        is DiscussionRepository -> {
            val topic = (value as SingleDiscussionResponseJson).data
            if (value.success && topic != null) owner.dbDiscussions.save(topic)
            Pair(value.success && topic != null, topic?.id ?: 0) as R
        }
        else -> {
            val repository = owner as MessageRepository
            val response = value as SingleMessageResponseJson
            val message = response.data
            if (!response.success || message == null) {
                Observable.just(Pair(false, 0)) as R
            } else {
                repository.stripHtml(listOf(message))
                repository.dbMessages.addFilter(message).map { Pair(true, message.id) } as R
            }
        }
    }
}
