package app.login

import app.rx.state.SharedObservable
import app.util2.AppUtils
import com.ixnolor.android.core.domain.usecases.LoginResult
import com.ixnolor.android.core.domain.usecases.ResultWrapper
import io.reactivex.rxjava3.core.Observable

/**
 * Error handler that maps any Throwable to an ErrorState result, wrapping it as ApiError.
 */
internal object ErrorToLoginResult : (Throwable) -> SharedObservable<AppUtils, LoginResult> {

    override fun invoke(error: Throwable): SharedObservable<AppUtils, LoginResult> {
        return SharedObservable(Observable.just(LoginResult.ErrorState(ResultWrapper.ApiError(error))), AppUtils.DEFAULT)
    }
}
