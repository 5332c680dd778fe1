package lambdas

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import login.LoginFragment

/** The login screen's mappers and handlers, chosen by case. */
class MapperLambda(private val target: Any, private val case: Int) : Consumer<Any>, Function<Any, Any> {
    override fun accept(value: Any) {
        when (case) {
            // An SSO request clears the error shown.
            4 -> (target as LoginFragment).setErrorVisible(false)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any = when (case) {
        // Applies the wrapped Kotlin mapper.
        13 -> (target as (Any) -> Any)(value)
        else -> value
    }
}
