package lambdas

import io.reactivex.rxjava3.functions.Predicate
import login.LoginFragment

/** The login screen's stream filters, chosen by case. */
class FilterLambda(private val target: Any, private val case: Int) : Predicate<Any> {
    override fun test(value: Any): Boolean = when (case) {
        // Retries pass only while no domain or login request runs.
        3 -> (target as LoginFragment).let { !it.isSubmittingDomain && !it.isLoggingIn }
        else -> true
    }
}
