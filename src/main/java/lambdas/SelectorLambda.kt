package lambdas

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import login.LoginFragment

/** The login screen's element handlers and selectors, chosen by case. */
class SelectorLambda(private val target: Any, private val case: Int) : Consumer<Any>, Function<Any, Any> {
    override fun accept(value: Any) {
        when (case) {
            // A login request clears the error shown.
            2 -> (target as LoginFragment).setErrorVisible(false)
        }
    }

    override fun apply(value: Any): Any = when (case) {
        // The current domain's name as text.
        3 -> value.toString()
        else -> value
    }
}
