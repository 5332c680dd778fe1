package login

import app.rx.state.SharedObservable
import app.util2.AppUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import result.LoginResult

/**
 * Runs the login screen's requests of one kind: each input starts request (a newer one replaces a
 * running one); inProgress is true while one runs, and the view model's state names it.
 */
class RequestTracker<I : Any>(private val state: LoginViewModel.State, private val request: (I) -> Observable<LoginResult>) {

    private val running = BehaviorSubject.createDefault(false)

    val inProgress: SharedObservable<AppUtils, Boolean> = SharedObservable(running.distinctUntilChanged(), AppUtils.INSTANCE)

    @Suppress("UNCHECKED_CAST")
    fun track(inputs: SharedObservable<*, *>): Observable<LoginResult> = inputs.toObservable().switchMap { input ->
        request(input as I)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { LoginResult.Failure(usecases.LoginError.Network(it)) }
            .doOnSubscribe {
                state.activeRequest = input
                running.onNext(true)
            }
            .doFinally {
                state.activeRequest = null
                running.onNext(false)
            }
    }
}
