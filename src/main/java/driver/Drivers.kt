package driver

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** The stream on the main thread, ending quietly on an error. */
fun <T : Any> Observable<T>.asDriver(): Observable<T> = observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext { Observable.empty() }

/** The stream on the main thread, giving [value] and ending on an error. */
fun <T : Any> Observable<T>.asDriverOnErrorReturn(value: T): Observable<T> = observeOn(AndroidSchedulers.mainThread()).onErrorReturnItem(value)

/** Runs the stream for its side effects. */
fun <T : Any> Observable<T>.drive(): Disposable = subscribe({}, {})

/** Runs the stream, handing each item to [observer]. */
fun <T : Any> Observable<T>.driveWith(observer: (T) -> Unit): Disposable = subscribe(observer, {})

/** Keeps [disposable] in [disposables], to be disposed with them. */
fun addTo(disposable: Disposable, disposables: CompositeDisposable) {
    disposables.add(disposable)
}
