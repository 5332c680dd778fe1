package app.login

import app.rx.state.SharedObservable
import auth.Resource
import auth.ResultWrapper
import io.reactivex.rxjava3.core.Observable
import sharing.SharePolicy

internal object ErrorToState : (Throwable) -> SharedObservable<Resource.ErrorState> {
    /**
     * Emits the error once as an ApiError state instead of terminating the stream with it.
     */
    override fun invoke(error: Throwable): SharedObservable<Resource.ErrorState> {
        val state = Resource.ErrorState(ResultWrapper.ApiError(error))
        return SharedObservable(Observable.just(state), SharePolicy.DEFAULT)
    }
}
