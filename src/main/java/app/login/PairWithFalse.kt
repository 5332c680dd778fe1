package app.login

import com.ixnolor.android.core.domain.usecases.LoginResult

internal object PairWithFalse : (LoginResult) -> Pair<LoginResult, Boolean> {

    /**
     * Pairs the result with false, so ShouldShowLogin decides from the result's content.
     */
    override fun invoke(it: LoginResult) = Pair(it, false)
}
