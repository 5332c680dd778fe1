package handlers

import app.course.sync.CourseRepository
import app.quiz2.UnitUpdate
import course.model.UnitDetail
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import mappers.toUnitUpdateJson
import repository.ResultState

/**
 * Sends the stored unit updates (at most [limit] when it is positive): the statuses the server
 * answers are stored, the sent updates dropped, and [state] tells the outcome, the statuses and
 * how many updates are left. No updates end the sync at once, successfully.
 */
class TestListHandler(
    private val owner: CourseRepository,
    private val state: ResultState,
    private val limit: Int,
    private val kind: Int
) : Function<List<UnitDetail>, ObservableSource<ResultState>> {

    override fun apply(updates: List<UnitDetail>): ObservableSource<ResultState> {
        if (updates.isEmpty()) {
            owner.testsLoading = false
            state.success = true
            return Observable.just(state)
        }
        val count = if (limit > 0) minOf(limit, updates.size) else updates.size
        val sent = updates.subList(0, count)
        return owner.serverAPI.fetchMap(sent.map { it.toUnitUpdateJson() })
            .subscribeOn(owner.schedulers.io())
            .observeOn(owner.schedulers.io())
            .flatMap { statuses -> owner.dbCourses.saveStatuses(statuses).map { statuses } }
            .flatMap { statuses ->
                state.success = true
                state.remainingCount = updates.size - count
                state.resultMap = statuses
                owner.dbCourses.removeFiles(sent.filterIsInstance<UnitUpdate>()).map { state }
            }
            .onErrorReturn { error ->
                state.success = false
                state.error = error
                state.remainingCount = updates.size
                state
            }
            .doFinally { owner.testsLoading = false }
    }
}
