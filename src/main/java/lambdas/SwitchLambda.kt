package lambdas

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import login.LoginFragment

/** The login screen's switches from an element to a stream, chosen by case. */
class SwitchLambda(private val target: Any, private val case: Int) : Function<Any, ObservableSource<Unit>> {
    override fun apply(value: Any): ObservableSource<Unit> = when (case) {
        // A login request is dropped while one is running.
        8 -> if ((target as LoginFragment).isLoggingIn) Observable.empty() else Observable.just(Unit)
        else -> Observable.just(Unit)
    }
}
