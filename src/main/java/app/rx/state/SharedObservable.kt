/*
 * Wraps an RxJava Flowable together with a SharingStrategy that is applied to each stream it
 * holds. Chainable operators each return a new wrapper carrying the same strategy. Observables are
 * turned into Flowables with the LATEST backpressure strategy. The companion merges or combines
 * several wrappers, always with AppUtils.INSTANCE as the strategy. Nothing runs until a subscribe
 * variant is called, and the returned Disposable ends that subscription.
 */
package app.rx.state

import app.util2.AppUtils
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.functions.Function4
import java.util.concurrent.TimeUnit

/**
 * Strategy keeps its type through every operator, so streams of one strategy chain together; the
 * factories below accept and produce only AppUtils streams, apart from merge, combine2 and
 * combine4, which take any strategy.
 */
open class SharedObservable<Strategy : SharingStrategy, Element> constructor(
    source: Flowable<Element>,
    val sharingStrategy: Strategy
) {
    /**
     * The constructor passes the raw stream through the strategy, so each operator below, by
     * building a new wrapper, runs share on its own result as well.
     */
    val source: Flowable<Element> = sharingStrategy.share(source)

    /**
     * With LATEST, a consumer that falls behind receives only the newest undelivered item, and
     * older ones are dropped.
     */
    constructor(source: Observable<Element>, sharingStrategy: Strategy) :
        this(source.toFlowable(BackpressureStrategy.LATEST), sharingStrategy)

    val flowable: Flowable<Element> get() = source

    /** Subscribes, starting the stream for its side effects. */
    fun start(): Disposable = subscribe()

    fun toObservable(): Observable<Element> {
        return source.toObservable()
    }

    /**
     * Each inner stream starts only after the previous one completes.
     */
    fun <R> concatMap(mapper: (Element) -> SharedObservable<Strategy, R>): SharedObservable<Strategy, R> {
        // An inner stream that never completes holds back every later one; each inner source has
        // already gone through its own strategy.
        return SharedObservable(source.concatMap { mapper(it).source }, sharingStrategy)
    }

    /**
     * An element is emitted only after timeout passes with no newer one, timed on scheduler; for
     * example, with 300 ms, inputs at 0, 100 and 500 ms emit the 100 ms item at 400 ms and the 500
     * ms item at 800 ms.
     */
    fun debounce(timeout: Long, unit: TimeUnit, scheduler: Scheduler): SharedObservable<Strategy, Element> {
        return SharedObservable(source.debounce(timeout, unit, scheduler), sharingStrategy)
    }

    /**
     * Each element is compared with the one before it using equals, so a run such as 1, 1, 2, 1
     * yields 1, 2, 1.
     */
    fun distinctUntilChanged(): SharedObservable<Strategy, Element> {
        return SharedObservable(source.distinctUntilChanged(), sharingStrategy)
    }

    fun doOnNext(onNext: (Element) -> Unit): SharedObservable<Strategy, Element> {
        return SharedObservable(source.doOnNext { onNext(it) }, sharingStrategy)
    }

    /**
     * No error consumer is given, so an error goes to RxJava's global error handler instead of a
     * callback.
     */
    fun subscribe(): Disposable {
        return source.subscribe()
    }

    /**
     * Errors likewise go to RxJava's global handler; only elements reach onNext.
     */
    fun subscribe(onNext: (Element) -> Unit): Disposable {
        return source.subscribe { onNext(it) }
    }

    /** Subscribes for the side effects of the stream alone. */
    fun connect(): Disposable = subscribe()
    /**
     * This and listen are the callback form of subscribe under other names.
     */
    fun subscribeWithNext(onNext: (Element) -> Unit): Disposable = subscribe(onNext)
    fun listen(onNext: (Element) -> Unit): Disposable = subscribe(onNext)

    fun filter(predicate: (Element) -> Boolean): SharedObservable<Strategy, Element> {
        return SharedObservable(source.filter { predicate(it) }, sharingStrategy)
    }

    /**
     * Inner streams run concurrently, and their elements interleave in arrival order, unlike
     * concatMap and switchMap.
     */
    fun <R> flatMap(mapper: (Element) -> SharedObservable<Strategy, R>): SharedObservable<Strategy, R> {
        return SharedObservable(source.flatMap { mapper(it).source }, sharingStrategy)
    }

    fun <R> map(mapper: (Element) -> R): SharedObservable<Strategy, R> {
        return SharedObservable(source.map { mapper(it) }, sharingStrategy)
    }

    /**
     * The item goes to each subscriber before the upstream is subscribed.
     */
    fun startWith(item: Element): SharedObservable<Strategy, Element> {
        return SharedObservable(source.startWithItem(item), sharingStrategy)
    }

    /**
     * Each new element disposes the inner stream of the previous one, so only the latest inner
     * stream emits.
     */
    fun <R> switchMap(mapper: (Element) -> SharedObservable<Strategy, R>): SharedObservable<Strategy, R> {
        return SharedObservable(source.switchMap { mapper(it).source }, sharingStrategy)
    }

    /**
     * Emits only when this stream emits, pairing the element with other's latest one; elements
     * that arrive before other has emitted anything are dropped.
     */
    fun <Element2, R> withLatestFrom(
        other: SharedObservable<*, out Element2>,
        combiner: (Element, Element2) -> R
    ): SharedObservable<Strategy, R> {
        return SharedObservable(
            source.withLatestFrom(other.source, BiFunction<Element, Element2, R> { element, element2 ->
                combiner(element, element2)
            }),
            sharingStrategy
        )
    }


    /**
     * Every factory here uses AppUtils.INSTANCE as the strategy, whatever the strategy of its
     * inputs.
     */
    companion object SharedObservableFactory {
        /**
         * Emits element once and then completes.
         */
        fun <F> just(element: F): SharedObservable<AppUtils, F> {
            return SharedObservable(Observable.just(element), AppUtils.INSTANCE)
        }

        /**
         * Merges two to four streams into one that interleaves their elements as they arrive; it
         * completes once all inputs complete and fails as soon as any input fails.
         */
        fun <Element> combineOptional(
            source1: SharedObservable<AppUtils, out Element>,
            source2: SharedObservable<AppUtils, out Element>,
            source3: SharedObservable<AppUtils, out Element>? = null,
            source4: SharedObservable<AppUtils, out Element>? = null
        ): SharedObservable<AppUtils, Element> {
            // The branch is chosen by which optional sources are present; for example, source3
            // null with source4 set merges sources 1, 2 and 4.
            val source: Flowable<Element> = if (source3 != null && source4 != null) {
                Flowable.merge(
                    source1.source,
                    source2.source,
                    source3.source,
                    source4.source
                )
            } else if (source3 != null) {
                Flowable.merge(
                    source1.source,
                    source2.source,
                    source3.source
                )
            } else if (source4 != null) {
                Flowable.merge(
                    source1.source,
                    source2.source,
                    source4.source
                )
            } else {
                Flowable.merge(
                    source1.source,
                    source2.source
                )
            }
            return SharedObservable(source, AppUtils.INSTANCE)
        }


        /**
         * An empty list gives a stream that completes at once without elements.
         */
        fun <Element> combineList(lst: Iterable<SharedObservable<AppUtils, out Element>>): SharedObservable<AppUtils, Element> {
            return SharedObservable(
                Flowable.merge(lst.map { it.source }),
                AppUtils.INSTANCE
            )
        }

        /**
         * combineLatest waits until every source has emitted once; after that, each emission calls
         * combiner with the newest element of every source. For example, source1 a then source2 b
         * gives combiner(a, b), and a later source1 c gives combiner(c, b).
         */
        fun <Element1, Element2, R> combineTwo(
            source1: SharedObservable<AppUtils, out Element1>,
            source2: SharedObservable<AppUtils, out Element2>,
            combiner: (Element1, Element2) -> R
        ): SharedObservable<AppUtils, R> {
            return SharedObservable(
                Flowable.combineLatest(
                    source1.source,
                    source2.source,
                    BiFunction<Element1, Element2, R> { element1, element2 ->
                        combiner(element1, element2)
                    }
                ),
                AppUtils.INSTANCE
            )
        }

        /**
         * Same waiting rule as combineTwo, over three sources.
         */
        fun <Element1, Element2, Element3, R> combineThree(
            source1: SharedObservable<AppUtils, out Element1>,
            source2: SharedObservable<AppUtils, out Element2>,
            source3: SharedObservable<AppUtils, out Element3>,
            combiner: (Element1, Element2, Element3) -> R
        ): SharedObservable<AppUtils, R> {
            return SharedObservable(
                Flowable.combineLatest(
                    source1.source,
                    source2.source,
                    source3.source,
                    Function3<Element1, Element2, Element3, R> { element1, element2, element3 ->
                        combiner(element1, element2, element3)
                    }
                ), AppUtils.INSTANCE
            )
        }

        /**
         * Same waiting rule as combineTwo, over four sources: nothing is emitted while any source
         * has yet to emit.
         */
        fun <Element1, Element2, Element3, Element4, R> combineFour(
            source1: SharedObservable<AppUtils, out Element1>,
            source2: SharedObservable<AppUtils, out Element2>,
            source3: SharedObservable<AppUtils, out Element3>,
            source4: SharedObservable<AppUtils, out Element4>,
            combiner: (Element1, Element2, Element3, Element4) -> R
        ): SharedObservable<AppUtils, R> {
            return SharedObservable(
                Flowable.combineLatest(
                    source1.source,
                    source2.source,
                    source3.source,
                    source4.source,
                    Function4<Element1, Element2, Element3, Element4, R> { element1, element2, element3, element4 ->
                        combiner(element1, element2, element3, element4)
                    }
                ),
                AppUtils.INSTANCE
            )
        }

        /** Merges up to four streams of any strategy; null sources are left out. */
        fun merge(
            source1: SharedObservable<*, *>,
            source2: SharedObservable<*, *>,
            source3: SharedObservable<*, *>? = null,
            source4: SharedObservable<*, *>? = null
        ): SharedObservable<AppUtils, Any?> =
            SharedObservable(Flowable.merge(listOfNotNull(source1, source2, source3, source4).map { it.source }), AppUtils.INSTANCE)

        /** The latest elements of both streams, combined. */
        @Suppress("UNCHECKED_CAST")
        fun <Element1, Element2, R> combine2(
            source1: SharedObservable<*, out Element1>,
            source2: SharedObservable<*, out Element2>,
            combiner: (Element1, Element2) -> R
        ): SharedObservable<AppUtils, R> =
            combineTwo(source1 as SharedObservable<AppUtils, Element1>, source2 as SharedObservable<AppUtils, Element2>, combiner)

        /** The latest elements of four streams, combined. */
        @Suppress("UNCHECKED_CAST")
        fun <R> combine4(
            source1: SharedObservable<*, *>,
            source2: SharedObservable<*, *>,
            source3: SharedObservable<*, *>,
            source4: SharedObservable<*, *>,
            combiner: (Any?, Any?, Any?, Any?) -> R
        ): SharedObservable<AppUtils, R> = combineFour(
            source1 as SharedObservable<AppUtils, Any?>, source2 as SharedObservable<AppUtils, Any?>,
            source3 as SharedObservable<AppUtils, Any?>, source4 as SharedObservable<AppUtils, Any?>, combiner
        )

        /**
         * Backed by Observable.never, so it neither emits, completes nor fails; combining it
         * through combineLatest therefore never yields a value, and merging it keeps the merged
         * stream from completing.
         */
        fun <Element> empty(): SharedObservable<AppUtils, Element> {
            return SharedObservable(Observable.never<Element>(), AppUtils.INSTANCE)

        }

    }
}
