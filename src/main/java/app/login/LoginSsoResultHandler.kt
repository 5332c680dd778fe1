/*
 * Maps the outcome of an SSO sign-in to a shared stream of login results. A failure becomes an
 * error state that wraps the SSO error. A success goes to the login use case, where the domain
 * steps sign in with the token alone and the branch steps also send the selected domain and
 * branch. Both sign-ins add the session cookie read for the domain's SSO URL.
 */
package app.login

import app.playback.ResponseMapper
import app.rx.state.SharedObservable
import app.rx.state.StateObservables
import app.util2.AppUtils
import com.ixnolor.android.core.domain.usecases.LoginResult
import com.ixnolor.android.core.domain.usecases.ResultWrapper
import flow.LoginStep
import sso.LoginSsoResult

internal class LoginSsoResultHandler(private val viewModel: LoginViewModel) : (LoginSsoResult) -> SharedObservable<AppUtils, LoginResult> {

    override fun invoke(loginSSOResult: LoginSsoResult): SharedObservable<AppUtils, LoginResult> = when (loginSSOResult) {
        is LoginSsoResult.Failure -> {
            SharedObservable(cm.y_2(LoginResult.ErrorState(ResultWrapper.Failure(loginSSOResult.error))), AppUtils.DEFAULT)
        }
        is LoginSsoResult.Success -> {
            when (viewModel.state.step) {
                LoginStep.DOMAIN, LoginStep.DOMAIN_SSO -> {
                    // Errors from this sign-in are handled by ErrorToState, and a missing SSO URL
                    // reads the cookie for an empty URL.
                    StateObservables.withErrorHandler(
                        viewModel.loginUseCase.loginWithSso(
                            loginSSOResult.token,
                            LoginViewModel.readSessionCookie(viewModel,
                                viewModel.domainInfo?.ssoSettings?.url ?: "",
                            ),
                        ),
                        ErrorToState,
                    )
                }
                LoginStep.BRANCH, LoginStep.BRANCH_SSO -> {
                    // The branch is sent by subdomain, falling back to its name; the response goes
                    // through ResponseMapper and errors become network failures through
                    // ErrorToLoginResult.
                    StateObservables.withErrorHandler(cm.z_2(
                        viewModel.loginUseCase.loginWithSsoAndBranch(
                            viewModel.state.domainSelection.domain,
                            viewModel.state.domainSelection.branch?.subdomain ?: viewModel.state.domainSelection.branch?.name,
                            loginSSOResult.token,
                            LoginViewModel.readSessionCookie(viewModel,
                                viewModel.domainInfo?.ssoSettings?.url ?: "",
                            ),
                        ),
                        ResponseMapper,
                    ), ErrorToLoginResult)
                }
            }
        }
    }
}
