/*
 * Runs work for each input from a stream, switching to the newest input and dropping the earlier
 * run. Each run is counted in counter, which drives loading, and its failures go to errorSubject,
 * exposed as errors.
 */
package discussion

import app.rx.state.CountedFlagObservable
import app.rx.state.ErrorSubject
import app.rx.state.SharedObservable
import app.rx.state.toState
import app.rx.state.trackActivity
import app.rx.state.trackFlowErrors
import app.util2.AppUtils
import common.Box
import io.reactivex.rxjava3.core.Observable

/** Runs work for each input, the latest input only; tells while it runs and what failed. */
class Action<I : Any, O : Any>(private val work: (I) -> Observable<O>) {
    private val counter = CountedFlagObservable()
    private val errorSubject = ErrorSubject()
    val loading: SharedObservable<AppUtils, Boolean> = counter.toState()
    val errors: SharedObservable<AppUtils, Box<Throwable>> = errorSubject.getErrors().map { Box(it.content) }

    /**
     * Nothing runs until the result is subscribed.
     */
    fun execute(inputs: SharedObservable<*, I>): Observable<O> =
        inputs.toObservable().switchMap { work(it).trackActivity(counter).trackFlowErrors(errorSubject) }
}
