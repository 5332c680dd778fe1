package app.course.sync

import com.ixnolor.android.core.platform.data.entities.generated.server.SimpleSuccessResponseJson
import course.model.EventInfo
import course.model.EventSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * The answer to registering for (or unregistering from) instructor-led units: when the server took
 * the [registrations], they are stored and answered as done; otherwise the call fails.
 */
class VersionsHandler(
    private val owner: CourseRepository,
    private val registrations: List<EventInfo>
) : Function<SimpleSuccessResponseJson, ObservableSource<List<EventSource>>> {

    override fun apply(response: SimpleSuccessResponseJson): ObservableSource<List<EventSource>> {
        if (!response.success) return Observable.error(IllegalStateException("The server refused the registration"))
        val done = registrations.map { Registration(it) }
        return owner.dbCourses.insertItems(done).map { done }
    }

    /** A registration the server took. */
    private class Registration(private val info: EventInfo) : EventSource {
        override fun isValid(): Boolean = true
        override fun getHolder(): course.model.EventHolder? = null
        override fun getEvent_id(): Int? = info.getEvent_id()
        override fun getSequence(): Int? = info.getSequence()
        override fun getAction(): course.model.RegistrationAction? = info.getAction()
    }
}
