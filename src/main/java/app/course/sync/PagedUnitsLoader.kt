package app.course.sync

import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import common.Box
import course.model.Lesson
import course.model.Timestamps
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.jvm.internal.Ref
import repository.ListResultState

/**
 * The constructor picks the shape. With a ListResultState it sends the stored unit views (at most
 * [limit] when positive): the server's records go to the store, the sent views are dropped, and
 * the state tells the outcome, the records and how many views are left. With a holder it answers a
 * unit at hand (starting its test if needed), or else the server pipeline kept in the holder.
 */
class PagedUnitsLoader<T : Any> private constructor(
    private val kind: Int,
    private val owner: CourseRepository,
    private val result: Any,
    private val limit: Int
) : Function<Any, ObservableSource<T>> {

    constructor(owner: CourseRepository, state: ListResultState, limit: Int) : this(0, owner, state, limit)

    constructor(holder: Ref.ObjectRef<Any?>, owner: CourseRepository, limit: Int) : this(1, owner, holder, limit)

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): ObservableSource<T> = when (kind) {
        0 -> sendViews(value as List<Timestamps>, result as ListResultState) as ObservableSource<T>
        else -> {
            val unit = (value as Box<Lesson>).value
            if (unit == null) {
                (result as Ref.ObjectRef<Any?>).element as ObservableSource<T>
            } else {
                val started: Observable<Lesson> = (unit as? CourseUnitJson)?.let { owner.initiateTestIfNeeded(it, limit) }
                    ?: Observable.just(unit)
                started.map { Box(it) } as ObservableSource<T>
            }
        }
    }

    private fun sendViews(views: List<Timestamps>, state: ListResultState): Observable<ListResultState> {
        if (views.isEmpty()) {
            owner.unitsLoading = false
            state.success = true
            return Observable.just(state)
        }
        val count = if (limit > 0) minOf(limit, views.size) else views.size
        val sent = views.subList(0, count)
        return owner.serverAPI.fetchResults(sent)
            .subscribeOn(owner.schedulers.io())
            .observeOn(owner.schedulers.io())
            .flatMap { records -> owner.dbCourses.markSynced(records).map { records } }
            .flatMap { records ->
                state.success = true
                state.remainingCount = views.size - count
                state.items = records
                owner.dbCourses.applyUpdates(sent).map { state }
            }
            .onErrorReturn { error ->
                state.success = false
                state.error = error
                state.remainingCount = views.size
                state
            }
            .doFinally { owner.unitsLoading = false }
    }
}
