package app.reactive

import app.rx.state.SharedObservable
import app.util2.AppUtils
import io.reactivex.rxjava3.core.Flowable

/** Combinations of shared streams. */
object Stream {
    /** The elements of up to four streams merged (null ones left out). */
    fun <T> combineFour(
        source1: SharedObservable<AppUtils, out T>,
        source2: SharedObservable<AppUtils, out T>,
        source3: SharedObservable<AppUtils, out T>?,
        source4: SharedObservable<AppUtils, out T>?
    ): SharedObservable<AppUtils, T> = SharedObservable.combineOptional(source1, source2, source3, source4)

    /** The latest elements of both streams combined, once both have emitted. */
    fun <A, B, R> combineLatest(source1: SharedObservable<*, out A>, source2: SharedObservable<*, out B>, combiner: (A, B) -> R) =
        SharedObservable.combine2(source1, source2, combiner)

    /** The elements of up to four streams merged (null ones left out). */
    fun <T> merge(
        source1: SharedObservable<*, out T>,
        source2: SharedObservable<*, out T>?,
        source3: SharedObservable<*, out T>?,
        source4: SharedObservable<*, out T>?
    ): SharedObservable<AppUtils, T> = mergeAll(listOfNotNull(source1, source2, source3, source4))

    fun <T> mergeAll(sources: List<SharedObservable<*, out T>>): SharedObservable<AppUtils, T> =
        SharedObservable(Flowable.merge(sources.map { it.source }), AppUtils.INSTANCE)

    fun <T> just(element: T): SharedObservable<AppUtils, T> = SharedObservable.just(element)
}
