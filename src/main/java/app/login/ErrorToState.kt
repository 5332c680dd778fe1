/*
 * Turns a Throwable into a single ErrorState item wrapping an ApiError, packaged in a
 * SharedObservable with AppUtils.eagerInstance.
 */
package app.login

import app.rx.state.SharedObservable
import auth.Resource
import auth.ResultWrapper
import io.reactivex.rxjava3.core.Observable
import app.util2.AppUtils

internal object ErrorToState : (Throwable) -> SharedObservable<AppUtils, Resource.ErrorState> {
    override fun invoke(error: Throwable): SharedObservable<AppUtils, Resource.ErrorState> {
        val state = Resource.ErrorState(ResultWrapper.ApiError(error))
        return SharedObservable(Observable.just(state), AppUtils.eagerInstance)
    }
}
