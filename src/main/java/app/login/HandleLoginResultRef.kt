package app.login

import com.ixnolor.android.core.domain.usecases.LoginResult

internal class HandleLoginResultRef(private val viewModel: LoginViewModel) : (LoginResult) -> Unit {

    /**
     * Forwards each login result unchanged to the view model's handleLoginResult.
     */
    override fun invoke(p0: LoginResult) = viewModel.handleLoginResult(p0)
}
