package app.rx.state

import app.util2.AppUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/** Reports an error of this stream to errors and ends the stream instead of failing. */
fun <T : Any> Observable<T>.trackFlowErrors(errors: ErrorSubject): Observable<T> =
    onErrorResumeNext { errors.onError(it); Observable.empty() }

/** This stream on the main thread as a shared stream that starts with default. */
fun <T : Any> Observable<T>.toStateWithDefault(default: T): SharedObservable<AppUtils, T> =
    SharedObservable(startWithItem(default).observeOn(AndroidSchedulers.mainThread()), AppUtils.INSTANCE)

/** The same as toStateWithDefault. */
fun <T : Any> Observable<T>.toState(initial: T): SharedObservable<AppUtils, T> = toStateWithDefault(initial)
