package lambdas

import io.reactivex.rxjava3.functions.Predicate
import login.LoginFragment
import types.LoginType

/** The login screen's conditions, chosen by case. */
class ConditionLambda(private val target: Any, private val case: Int) : Predicate<Any> {
    override fun test(value: Any): Boolean = when (case) {
        // With forced single sign-on the login button starts the SSO login.
        5 -> (target as LoginFragment).viewModel.state.loginType == LoginType.USERNAME_PASSWORD_ONLY_WITH_FORCED_SSO
        else -> true
    }
}
