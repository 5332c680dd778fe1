/*
 * Decides whether the login should show, from a pair of a domain-submit login result and a show
 * flag. Loading always gives false. For every other result a true flag gives true. With a false
 * flag, only SSO info can give true, judged by its SSO settings, branches, redirect URL and login
 * settings.
 */
package app.login

import com.ixnolor.android.core.domain.usecases.LoginResult

internal class ShouldShowLogin(private val viewModel: LoginViewModel) : (Pair<*, *>) -> Boolean {

    override fun invoke(domainSubmitAndTrigger: Pair<*, *>): Boolean {
        val domainSubmitResult = domainSubmitAndTrigger.first as LoginResult
        val shouldShow = domainSubmitAndTrigger.second as Boolean
        return when (domainSubmitResult) {
            is LoginResult.SsoInfo -> {
                when (shouldShow) {
                    true -> true
                    else -> {
                        val integration = domainSubmitResult.domainInfo
                        // This check needs domain info with SSO enabled; without it the answer is
                        // false.
                        when (integration != null && integration.ssoSettings?.enabled == true) {
                            true -> {
                                // An empty branch list shows the login at once, while a null list
                                // is treated like a non-empty one and falls through to the
                                // redirect check.
                                when (integration.branches?.isEmpty()) {
                                    true -> true
                                    else -> {
                                        // A non-empty redirect URL shows the login; otherwise the
                                        // view model's login settings must be both available and
                                        // enabled.
                                        when (integration.redirectUrl.isNullOrEmpty().not()) {
                                            true -> true
                                            else -> viewModel.loginSettings.isAvailable() && viewModel.loginSettings.isEnabled()
                                        }
                                    }
                                }
                            }
                            else -> false
                        }
                    }
                }
            }

            is LoginResult.Success, is LoginResult.ErrorState, LoginResult.Idle -> {
                when (shouldShow) {
                    true -> true
                    else -> false
                }
            }

            LoginResult.Loading -> false
        }
    }
}
