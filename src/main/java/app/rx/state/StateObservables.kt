/*
 * Extension functions turn Observables and Flowables into SharedObservable streams delivered on
 * the Android main thread, each handling an upstream error differently: passing it on, switching
 * to a fallback stream, reporting it to a handler, or replacing it with one value.
 * StateObservables gathers shortcuts to these and to EventStream helpers.
 */
package app.rx.state

import app.config.ErrorPolicy
import app.di.IsolatedKoinContext
import app.di.KoinContextHolder
import app.util2.AppUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.Subject
import reactive.EventStream
import reactive.asStream
import reactive.mapToStream
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

fun <Element> Observable<Element>.toState(): SharedObservable<AppUtils, Element> {
    // Resolves ErrorPolicy from the isolated Koin context while the stream is built, so the branch
    // chosen below is fixed for this stream.
    val errorPolicy = object : KoinComponent {
        val errorPolicy: Lazy<ErrorPolicy> = inject()

        override fun getKoin(): Koin {
            return (KoinContextHolder.context as IsolatedKoinContext).koinApplication().koin
        }
    }.errorPolicy.value
    return if (errorPolicy.propagatesErrors()) {
        SharedObservable(observeOn(AndroidSchedulers.mainThread()), AppUtils.INSTANCE)
    } else {
        // Otherwise an error is dropped by a no-op handler, and the stream just completes.
        toStateWithErrorFallback { }
    }
}

fun <Element> Observable<Element>.toStateWithFallbackObservable(
    fallback: (Throwable) -> SharedObservable<AppUtils, Element>
): SharedObservable<AppUtils, Element> {
    // On error, the stream continues with the fallback stream built from that throwable.
    return SharedObservable(
        this.observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext { fallback(it).toObservable() },
        AppUtils.INSTANCE
    )
}


fun <Element> Flowable<Element>.toStateWithErrorHandler(errorHandler: (Throwable) -> Unit): SharedObservable<AppUtils, Element> {
    // Same error handling as toStateWithErrorFallback, for a Flowable.
    return SharedObservable(
        this.observeOn(AndroidSchedulers.mainThread())
            .materialize()
            // errors go to the handler, only values are passed on
            .filter { notification ->
                notification.error?.let(errorHandler)
                notification.isOnNext
            }
            .map { it.value!! },
        AppUtils.INSTANCE
    )
}

fun <Element> Observable<Element>.toStateWithErrorFallback(errorHandler: (Throwable) -> Unit): SharedObservable<AppUtils, Element> {
    // materialize turns an error into an item followed by completion, so after the handler sees
    // the error the result completes instead of failing; for example, values a and b followed by
    // an error yield a, b and then completion.
    return SharedObservable(
        this.observeOn(AndroidSchedulers.mainThread())
            .materialize()
            // errors go to the handler, only values are passed on
            .filter { notification ->
                notification.error?.let(errorHandler)
                notification.isOnNext
            }
            .map { it.value!! },
        AppUtils.INSTANCE
    )
}

fun <Element> Observable<Element>.toStateWithInitial(element: Element): SharedObservable<AppUtils, Element> {
    // An error is replaced by element, which is emitted once before the stream completes; element
    // is not emitted at the start.
    return SharedObservable(
        observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { element },
        AppUtils.INSTANCE
    )
}

/** A screen's streams built from subjects and observables, delivered on the main thread, and the state streams the comment screen calls. */
object StateObservables {
    fun <T : Any> fromSubject(subject: Subject<T>): EventStream<T> = subject.mapToStream { it }

    fun <T : Any, R : Any> mapState(source: Observable<T>, mapper: (T) -> R): EventStream<R> = source.mapToStream(mapper)

    /** An error gives [fallback] once and ends the stream. */
    fun <T : Any> withFallback(source: Observable<T>, fallback: T): EventStream<T> = source.asStream(fallback)

    fun <T> from(source: Observable<T>): SharedObservable<AppUtils, T> = source.toState()
    fun <T : Any> withInitial(source: Observable<T>, initial: T): SharedObservable<AppUtils, T> = source.toStateWithDefault(initial)
    fun <T> toStateWithInitial(source: Observable<T>, defaultValue: T): SharedObservable<AppUtils, T> = source.toStateWithInitial(defaultValue)
}
