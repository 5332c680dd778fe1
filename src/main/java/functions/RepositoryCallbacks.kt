package functions

import app.course.sync.CourseRepository
import app.course.sync.MessageRepository
import com.ixnolor.android.core.platform.data.entities.generated.message.MessagesResponseJson
import course.model.Grade
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import messages.MessageType

/**
 * The last step of a repository call, chosen by the [owner] repository. For the course
 * repository: the units' statuses (from the server, or worked out on the device) are stored and
 * passed on. For the message repository: the server's inbox replaces the stored inbox (its text
 * made plain) and gives the unread count.
 */
class RepositoryCallbacks<T : Any>(private val owner: Any, private val kind: Int) : Function<Any, ObservableSource<T>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): ObservableSource<T> = when (owner) {
        is CourseRepository -> {
            val statuses = value as Map<String, Grade>
            owner.dbCourses.saveStatuses(statuses).map { statuses as T }
        }
        is MessageRepository -> {
            val messages = (value as MessagesResponseJson).messages ?: emptyList()
            owner.stripHtml(messages)
            owner.countUnread(messages)?.let { owner.observeCount().onNext(it) }
            owner.dbMessages.updateFilters(messages, MessageType.inbox).map { Unit as T }
        }
        else -> throw IllegalArgumentException("No last step for ${owner.javaClass.name}")
    }
}
