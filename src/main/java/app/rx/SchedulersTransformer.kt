package app.rx

import app.util2.AppUtils
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable

/** The screens' sharing of a stream: one upstream subscription, the latest item replayed. */
val SchedulersTransformer: AppUtils get() = AppUtils.INSTANCE

fun <T> Flowable<T>.compose(strategy: AppUtils): Flowable<T> = strategy.share(this)

fun <T> Observable<T>.compose(strategy: AppUtils): Observable<T> = strategy.share(toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.LATEST)).toObservable()
