package app.rx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

/** A screen's state stream: each element is the latest data; observed on the main thread. */
class StatefulObservable<T : Any>(val source: Observable<T>) {

    /** Told each element, or the error that ends the stream. */
    interface Observer<T> {
        fun onData(data: T)
        fun onError(error: Throwable) {}
    }

    fun <R : Any> mapData(mapper: (T) -> R) = StatefulObservable(source.map(mapper))
    fun <R : Any> mapState(mapper: (T) -> R) = mapData(mapper)
    fun filterData(predicate: (T) -> Boolean) = StatefulObservable(source.filter(predicate))

    /** Each element starts the stream [mapper] gives, dropping the one before. */
    fun <R : Any> switchMapState(mapper: (T) -> StatefulObservable<R>) = StatefulObservable(source.switchMap { mapper(it).source })
    fun <R : Any> flatMapData(mapper: (T) -> StatefulObservable<R>) = StatefulObservable(source.flatMap { mapper(it).source })
    fun <U : Any, R : Any> combineWith(other: StatefulObservable<U>, combiner: (T, U) -> R) =
        StatefulObservable(Observable.combineLatest(source, other.source, combiner))

    fun observe(observer: Observer<T>): Disposable =
        source.observeOn(AndroidSchedulers.mainThread()).subscribe({ observer.onData(it) }, { observer.onError(it) })

    companion object {
        fun <A : Any, B : Any> combine(first: StatefulObservable<A>, second: StatefulObservable<B>) = first.combineWith(second, ::Pair)
    }
}

/** [distinct] drops an element equal to the one before. */
fun <T : Any> Observable<T>.toState(distinct: Boolean) = StatefulObservable(if (distinct) distinctUntilChanged() else this)
fun <T : Any, R : Any> Observable<T>.mapToState(mapper: (T) -> R) = StatefulObservable(map(mapper))

/** Maps each element; a mapped value equal to the latest one is dropped. */
fun <T : Any, R : Any> Observable<T>.mapLatestToState(mapper: (T) -> R) = StatefulObservable(map(mapper).distinctUntilChanged())
fun <T : Any> Observable<T>.toSingleState() = StatefulObservable(take(1))
fun <T : Any> Single<T>.toSingleState() = StatefulObservable(toObservable())
