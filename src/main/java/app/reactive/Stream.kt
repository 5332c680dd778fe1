package app.reactive

import app.rx.state.SharedObservable
import app.util2.AppUtils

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
}
