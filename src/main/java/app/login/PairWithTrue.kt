/*
 * Ignores the unit argument and pairs the login result with true.
 */
package app.login

import result.LoginResult

internal object PairWithTrue : (Unit, LoginResult) -> Pair<LoginResult, Boolean> {

    override fun invoke(void: Unit, loginResult: LoginResult) = Pair(loginResult, true)
}
