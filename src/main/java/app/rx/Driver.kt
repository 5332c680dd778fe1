package app.rx

import app.rx.state.SharedObservable
import app.rx.state.toStateWithErrorFallback
import app.util2.AppUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/** A shared stream delivered on the main thread that never fails. */
typealias Driver<T> = SharedObservable<AppUtils, T>

/** This stream as a driver: errors end it quietly. */
fun <T : Any> Observable<T>.asDriver(): Driver<T> = toStateWithErrorFallback { }

/** This stream as a driver starting with [initial]. */
fun <T : Any> Observable<T>.asDriver(initial: T): Driver<T> = startWithItem(initial).asDriver()

/** Runs the driver, handing each element to [onNext]. */
fun <T> Driver<T>.drive(onNext: (T) -> Unit): Disposable = subscribe(onNext)
