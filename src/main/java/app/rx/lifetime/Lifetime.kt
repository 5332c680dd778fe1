package app.rx.lifetime

import app.util2.AppUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** How a screen's streams are shared (see AppUtils). */
typealias Lifetime = AppUtils

/** Ends this subscription with [disposables]. */
fun Disposable.addDisposable(disposables: CompositeDisposable) = AppUtils.addDisposable(this, disposables)
