/*
 * Builds the lesson state stream for the unit the view model currently references. With a unit
 * reference, it calls i on useCase with that unit's ids and forceUpdate set, runs on the
 * background scheduler and starts from an empty Box. Without a reference, it returns an empty
 * shared stream.
 */
package app.ilt.sessions

import app.rx.state.SharedObservable
import app.rx.state.StateObservable
import app.rx.state.toStateWithInitial
import app.util2.AppUtils
import common.Box
import course.model.Lesson
import io.reactivex.rxjava3.core.Observable

internal class SessionListSource(private val presenter: IltViewModel) :
    (Unit) -> StateObservable<Box<Lesson>?> {

    override fun invoke(p1: Unit): StateObservable<Box<Lesson>?> =
        presenter.unitRef?.let { state ->
            presenter
                .useCase
                .i(
                    unitId = state.unitId,
                    courseId = state.courseId,
                    forceUpdate = true,
                )
                .observeOn(presenter.schedulers.background())
                .subscribeOn(presenter.schedulers.background())
                .toStateWithInitial(Box(null))
        } ?: SharedObservable(Observable.empty(), AppUtils.INSTANCE)
}
