package app.util2

import app.rx.state.SharingStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** AppUtils' sharing and disposal as the comment screen names them. */
object RxSupport : SharingStrategy by AppUtils.INSTANCE {
    fun addTo(disposable: Disposable?, disposables: CompositeDisposable) = AppUtils.addDisposable(disposable, disposables)
    fun <T> prepare(upstream: Flowable<T>): Flowable<T> = AppUtils.schedule(upstream)
}
