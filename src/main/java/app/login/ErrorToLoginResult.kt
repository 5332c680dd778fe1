/*
 * Turns any thrown error into a one-item shared stream holding a login failure that wraps the
 * error as a network error, paired with AppUtils.eagerInstance.
 */
package app.login

import app.rx.state.SharedObservable
import app.util2.AppUtils
import result.LoginResult
import usecases.LoginError
import io.reactivex.rxjava3.core.Observable

internal object ErrorToLoginResult : (Throwable) -> SharedObservable<AppUtils, LoginResult> {

    override fun invoke(error: Throwable): SharedObservable<AppUtils, LoginResult> {
        return SharedObservable(Observable.just(LoginResult.Failure(LoginError.Network(error))), AppUtils.eagerInstance)
    }
}
