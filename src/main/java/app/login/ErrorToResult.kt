/*
 * Maps any throwable to a shared observable over an empty stream, so the error itself is dropped
 * and nothing is emitted.
 */
package app.login

import app.rx.state.SharedObservable
import app.util2.AppUtils
import io.reactivex.rxjava3.core.Observable

object ErrorToResult : (Throwable) -> SharedObservable<*, *> {
    override fun invoke(it: Throwable): SharedObservable<*, *> {
        return SharedObservable(Observable.empty<Any>(), AppUtils.eagerInstance)
    }
}
