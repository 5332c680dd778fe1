package app.login

import com.ixnolor.android.core.domain.usecases.LoginResult

internal object ExtractLoginResult : (Pair<*, *>) -> LoginResult {

    /**
     * Throws ClassCastException if the first element is not a LoginResult.
     */
    override fun invoke(it: Pair<*, *>) = it.first as LoginResult
}
