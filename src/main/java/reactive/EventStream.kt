package reactive

import app.rx.state.SharedObservable
import app.util2.AppUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/** A page's shared stream of events, delivered on the main thread. */
class EventStream<T>(source: Flowable<T>) : SharedObservable<AppUtils, T>(source, AppUtils.INSTANCE) {

    fun peek(action: (T) -> Unit) = EventStream(source.doOnNext { action(it) })

    fun <R> flatMapStream(mapper: (T) -> EventStream<R>) = EventStream(source.flatMap { mapper(it).source })

    fun <R> switchMapStream(mapper: (T) -> EventStream<R>) = EventStream(source.switchMap { mapper(it).source })

    /** Maps each element to a stream, dropping elements that come while the last one runs. */
    fun <R> exhaustMapStream(mapper: (T) -> EventStream<R>) =
        EventStream(source.onBackpressureDrop().flatMap({ mapper(it).source }, 1))

    fun subscribeNext(onNext: (T) -> Unit): Disposable = subscribe(onNext)

    fun launch(): Disposable = start()

    fun observe(onNext: (T) -> Unit): Disposable = subscribe(onNext)

    companion object {
        fun <T> just(item: T) = EventStream(Flowable.just(item))

        fun <T> merge(vararg streams: EventStream<out T>) = EventStream<T>(Flowable.merge(streams.map { it.source }))
    }
}

/** This observable as a page stream; an error gives [fallback] once and ends it. */
@Suppress("UNCHECKED_CAST")
fun <T : Any> Observable<out T>.asStream(fallback: T): EventStream<T> = (this as Observable<T>).onErrorReturnItem(fallback).onMain()

fun <T : Any, R : Any> Observable<T>.mapToStream(mapper: (T) -> R): EventStream<R> = map(mapper).onMain()

private fun <T : Any> Observable<T>.onMain() = EventStream(observeOn(AndroidSchedulers.mainThread()).toFlowable(BackpressureStrategy.BUFFER))
