package app.rx.state

import io.reactivex.rxjava3.core.Observable

/** Counts this stream in flag from each subscription until it ends or is disposed. */
fun <T> Observable<T>.trackActivity(flag: CountedFlagObservable): Observable<T> = Observable.defer {
    val done = java.util.concurrent.atomic.AtomicBoolean()
    val end = { if (done.compareAndSet(false, true)) synchronized(flag) { flag.counter.onNext(flag.counter.value!! - 1) } }
    doOnSubscribe { synchronized(flag) { flag.counter.onNext(flag.counter.value!! + 1) } }
        .doOnTerminate(end).doOnDispose(end)
}
