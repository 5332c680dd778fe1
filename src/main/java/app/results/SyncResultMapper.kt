package app.results

import app.course.sync.CourseRepository
import io.reactivex.rxjava3.functions.Function
import repository.ListResultState

/**
 * The last step of sending the stored unit views: once the sent views are dropped, the sync is
 * over and [state] tells its outcome.
 */
class SyncResultMapper(
    private val owner: CourseRepository,
    private val state: ListResultState,
    private val kind: Int
) : Function<Any, ListResultState> {

    override fun apply(value: Any): ListResultState {
        owner.unitsLoading = false
        return state
    }
}
