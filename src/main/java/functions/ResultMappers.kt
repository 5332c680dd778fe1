package functions

import app.quiz2.UnitUpdate
import com.ixnolor.android.core.platform.data.entities.generated.server.SimpleSuccessResponseJson
import common.Box
import course.model.Lesson
import course.model.UnitDetail
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Result mappings of the repositories.
 */
object ResultMappers {
    /** The stored unit updates, as the updates to send. */
    @JvmField
    val tests = Function<List<UnitUpdate>, List<UnitDetail>> { it.toList() }

    /** A unit page that arrived is passed on as it is. */
    @JvmField
    val unitsFallback = Function<Box<Lesson>, ObservableSource<Any>> { Observable.just(it) }

    /** Whether the server marked the message read. */
    @JvmField
    val messageRead = Function<SimpleSuccessResponseJson, Boolean> { it.success }

    /** Whether the server took the edited reply. */
    @JvmField
    val replyUpdated = Function<SimpleSuccessResponseJson, Boolean> { it.success }

    /** Whether the server took the posted reply. */
    @JvmField
    val replyPosted = Function<SimpleSuccessResponseJson, Boolean> { it.success }

    /** Whether the server deleted the reply. */
    @JvmField
    val replyDeleted = Function<SimpleSuccessResponseJson, Boolean> { it.success }

    /** Whether the server deleted the topic. */
    @JvmField
    val topicDeleted = Function<SimpleSuccessResponseJson, Boolean> { it.success }

    /** Whether the server took the edited topic. */
    @JvmField
    val topicUpdated = Function<SimpleSuccessResponseJson, Boolean> { it.success }
}
