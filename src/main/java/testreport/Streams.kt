package testreport

import app.rx.state.SharedObservable
import app.util2.AppUtils
import io.reactivex.rxjava3.core.Observable

/** One [Unit], to start a chain with. */
internal fun Unit.just(): Observable<Unit> = Observable.just(this)

/** This observable shared with the eager strategy. */
internal fun <T> Observable<T>.eagerInstance(): SharedObservable<AppUtils, T> = SharedObservable(this, AppUtils.eagerInstance)
