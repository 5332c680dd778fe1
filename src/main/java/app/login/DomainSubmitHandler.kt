/*
 * Maps the result of a domain submission to the next login screen mode, using the view model's
 * login type, config and initial mode. For failures, the login type decides whether the domain is
 * cleared and where the error is reported. For found or selected domains, the SSO settings choose
 * among SSO-only, SSO with branch selection and credentials entry. In-progress and idle results
 * keep the initial mode. Any deep-linker callbacks and handleEvent calls run before the mode is
 * returned.
 */
package app.login

import config.LoginType
import kotlin.jvm.internal.Lambda
import result.DomainError
import result.LoginResult

class DomainSubmitHandler(@JvmField val owner: LoginViewModel) :
    Lambda<LoginViewModel.LoginMode>(1), (LoginResult) -> LoginViewModel.LoginMode {
    override fun invoke(domainSubmitResult: LoginResult): LoginViewModel.LoginMode = with(owner) {
        when (domainSubmitResult) {
            is LoginResult.Failure -> when (state.loginType) {
                LoginType.B2B, LoginType.B2C -> {
                    // For B2B and B2C the stored domain is cleared so the failed domain is not
                    // kept, and a NotFound error also notifies the deep linker.
                    loginUseCase.setDomain("")
                    if (domainSubmitResult.error == DomainError.NotFound) deepLinker.onDomainError()
                    // With a fixed domain the screen falls back to the initial mode; otherwise the
                    // error is carried into SSO-only mode.
                    if (config.hasFixedDomain()) initialLoginMode
                    else LoginViewModel.LoginMode.SsoOnly(domainSubmitResult.error)
                }
                LoginType.ENTERPRISE -> {
                    // For enterprise logins only NotFound reaches the deep linker, and only
                    // network or server errors go to handleEvent; other errors are dropped and the
                    // initial mode stays.
                    when (domainSubmitResult.error) {
                        DomainError.InvalidDomain,
                        is DomainError.Validation,
                        DomainError.Inactive,
                        -> Unit
                        DomainError.NotFound -> deepLinker.onEnterpriseDomainError()
                        is DomainError.Network,
                        DomainError.ServerError,
                        -> handleEvent(domainSubmitResult)
                        else -> Unit
                    }
                    initialLoginMode
                }
                LoginType.VMP -> {
                    // VMP treats errors like enterprise, except that NotFound is ignored as well.
                    when (domainSubmitResult.error) {
                        DomainError.InvalidDomain,
                        is DomainError.Validation,
                        DomainError.Inactive,
                        DomainError.NotFound,
                        -> Unit
                        is DomainError.Network,
                        DomainError.ServerError,
                        -> handleEvent(domainSubmitResult)
                        else -> Unit
                    }
                    initialLoginMode
                }
            }
            is LoginResult.DomainFound -> {
                // A true flag can only come from a non-null domainInfo, which the forced unwrap
                // below relies on; false and null both lead to credentials entry.
                when (domainSubmitResult.domainInfo?.ssoSettings?.enabled) {
                    true -> {
                        val ssoInfo = domainSubmitResult.domainInfo!!
                        when {
                            // Branch selection is offered only when branches exist and the
                            // selected branch is empty. For example, two branches with an empty
                            // selection give SsoOnlyWithBranchSelection, while a null or non-empty
                            // selection gives SsoOnly with no error.
                            !ssoInfo.branches.isNullOrEmpty() &&
                                ssoInfo.selectedBranch?.isEmpty() == true -> {
                                LoginViewModel.LoginMode.SsoOnlyWithBranchSelection(ssoInfo)
                            }
                            else -> LoginViewModel.LoginMode.SsoOnly(null)
                        }
                    }
                    false -> LoginViewModel.LoginMode.CredentialsEntry(domainSubmitResult.domainInfo)
                    null -> LoginViewModel.LoginMode.CredentialsEntry(domainSubmitResult.domainInfo)
                }
            }
            is LoginResult.BranchSelected ->
                when (domainSubmitResult.domainInfo?.ssoSettings?.enabled) {
                    true -> {
                        val ssoInfo = domainSubmitResult.domainInfo!!
                        when {
                            // After a branch is chosen, a non-empty branch list keeps branch
                            // selection mode; an empty or missing list shows credentials entry
                            // instead.
                            !ssoInfo.branches.isNullOrEmpty() ->
                                LoginViewModel.LoginMode.SsoOnlyWithBranchSelection(ssoInfo)
                            else -> LoginViewModel.LoginMode.CredentialsEntry(ssoInfo)
                        }
                    }
                    false -> LoginViewModel.LoginMode.CredentialsEntry(domainSubmitResult.domainInfo)
                    null -> LoginViewModel.LoginMode.CredentialsEntry(domainSubmitResult.domainInfo)
                }
            // Only enterprise logins pass in-progress and idle results to handleEvent; every login
            // type keeps the initial mode.
            LoginResult.InProgress ->
                when (state.loginType) {
                    LoginType.B2B, LoginType.B2C -> initialLoginMode
                    LoginType.ENTERPRISE -> {
                        handleEvent(domainSubmitResult)
                        initialLoginMode
                    }
                    LoginType.VMP -> initialLoginMode
                }
            LoginResult.Idle ->
                when (state.loginType) {
                    LoginType.B2B, LoginType.B2C -> initialLoginMode
                    LoginType.ENTERPRISE -> {
                        handleEvent(domainSubmitResult)
                        initialLoginMode
                    }
                    LoginType.VMP -> initialLoginMode
                }
            else -> initialLoginMode
        }
    }
}
