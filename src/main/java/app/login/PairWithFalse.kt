/*
 * Pairs a login result with false, the flag ShouldShowLogin reads second.
 */
package app.login

import result.LoginResult

internal object PairWithFalse : (LoginResult) -> Pair<LoginResult, Boolean> {

    override fun invoke(it: LoginResult) = Pair(it, false)
}
