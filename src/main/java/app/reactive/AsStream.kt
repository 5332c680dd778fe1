package app.reactive

import app.rx.state.SharedObservable
import app.rx.state.toState
import app.util2.AppUtils
import io.reactivex.rxjava3.core.Observable

/** This subject's elements as a shared stream on the main thread. */
fun <T : Any> Observable<T>.asStream(): SharedObservable<AppUtils, T> = toState()

/** Keeps this subscription in [disposables], to be disposed with them. */
fun io.reactivex.rxjava3.disposables.Disposable.addTo(disposables: io.reactivex.rxjava3.disposables.CompositeDisposable) = disposables.add(this)
