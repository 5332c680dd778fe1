package lambdas

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import login.LoginFragment

/** The login screen's chained requests, chosen by case. */
class ChainLambda(private val target: Any, private val case: Int) : Function<Any, ObservableSource<Unit>> {
    override fun apply(value: Any): ObservableSource<Unit> = when (case) {
        // A domain submit is dropped while one is running.
        5 -> if ((target as LoginFragment).isSubmittingDomain) Observable.empty() else Observable.just(Unit)
        else -> Observable.just(Unit)
    }
}
