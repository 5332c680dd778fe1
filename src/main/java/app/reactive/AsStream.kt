package app.reactive

import app.rx.state.SharedObservable
import app.rx.state.toState
import app.util2.AppUtils
import io.reactivex.rxjava3.core.Observable

/** This subject's elements as a shared stream on the main thread. */
fun <T : Any> Observable<T>.asStream(): SharedObservable<AppUtils, T> = toState()
