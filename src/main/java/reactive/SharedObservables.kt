package reactive

import app.rx.state.SharedObservable
import app.util2.AppUtils
import io.reactivex.rxjava3.core.Observable

/** The stream shared with the app's sharing strategy (the latest element replayed). */
fun <T : Any> asShared(source: Observable<T>): SharedObservable<AppUtils, T> = SharedObservable(source, AppUtils.INSTANCE)

/** The stream mapped by mapper and shared. */
fun <T : Any, R : Any> asSharedMapped(source: Observable<T>, mapper: (T) -> R): SharedObservable<AppUtils, R> =
    SharedObservable(source.map { mapper(it) }, AppUtils.INSTANCE)

/** The stream shared, starting with initial. */
fun <T : Any> asSharedWithDefault(source: Observable<T>, initial: T): SharedObservable<AppUtils, T> =
    SharedObservable(source.startWithItem(initial), AppUtils.INSTANCE)
