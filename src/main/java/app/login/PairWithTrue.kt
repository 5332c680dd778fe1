package app.login

import com.ixnolor.android.core.domain.usecases.LoginResult

internal object PairWithTrue : (Unit, LoginResult) -> Pair<LoginResult, Boolean> {

    /**
     * Pairs the result with true, which ShouldShowLogin reads as shouldShow.
     */
    override fun invoke(void: Unit, loginResult: LoginResult) = Pair(loginResult, true)
}
