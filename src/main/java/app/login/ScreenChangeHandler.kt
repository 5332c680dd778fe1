/*
 * Renders a login mode on the fragment. It decides whether the container animates, resets the
 * matching button's morph state, stores the mode as shownMode, then shows or hides parts of the
 * form for that mode. SsoEnabled resets branch data and shows the domain form, and SsoDisabled
 * shows the loading state. CredentialsEntry shows the username, password and SSO options. The two
 * SSO-only modes hide domain entry and set retry visibility by login type. Every pass ends by
 * updating the password toggle icon.
 */
package app.login

import android.animation.LayoutTransition
import android.view.View
import com.ixnolor.android.application.R
import config.LoginType
import domain.SsoType
import kotlin.jvm.internal.Lambda

class ScreenChangeHandler(@JvmField val owner: LoginFragment) :
    Lambda<Unit>(1), (LoginViewModel.LoginMode) -> Unit {
    override fun invoke(screenMode: LoginViewModel.LoginMode) {
        with(owner) {
            // When the same mode is rendered again, the layout transition is removed so the
            // re-render does not animate; a new mode gets a fresh LayoutTransition.
            if (screenMode == shownMode) binding.loginContainer.layoutTransition = null
            else {
                binding.loginContainer.layoutTransition = LayoutTransition()
                // Moving to SsoEnabled resets the login button's morph state; any other new mode
                // resets the domain submit button's morph state.
                if (screenMode == LoginViewModel.LoginMode.SsoEnabled) with(binding) {
                    buttonLogin.setState(loginMorphState, false)
                }
                else with(binding) {
                    buttonDomainSubmit.setState(domainMorphState, false)
                }
            }
            // This is read before shownMode is overwritten, so showDomainInfo can tell whether a
            // login form was already on screen.
            val wasLoginShown = shownMode is LoginViewModel.LoginMode.CredentialsEntry ||
                shownMode is LoginViewModel.LoginMode.SsoOnly ||
                shownMode is LoginViewModel.LoginMode.SsoOnlyWithBranchSelection
            shownMode = screenMode
            when (screenMode) {
                LoginViewModel.LoginMode.SsoEnabled -> {
                    // Returning to domain entry empties the loaded branches and clears
                    // branchInitialized, so the next domain starts without branch data.
                    stateHolder.state.branches = emptyList()
                    branchInitialized = false
                    showDomainForm()
                }
                LoginViewModel.LoginMode.SsoDisabled -> showLoadingState()
                is LoginViewModel.LoginMode.CredentialsEntry -> {
                    showDomainInfo(screenMode.domainInfo, wasLoginShown)
                    val domainInfo = screenMode.domainInfo
                    // Login starts disabled when entering credentials mode, and any earlier error
                    // text is hidden.
                    setLoginEnabled(false)
                    binding.errorMessage.visibility = View.GONE
                    setEnterpriseHeaderVisible(stateHolder.state.loginType == LoginType.ENTERPRISE)
                    // For B2B, B2C and enterprise, the picker shows only when there is no fixed
                    // branch, at least one available branch and branchInitialized is false. For
                    // example, a fixed branch hides it, and VMP never shows it.
                    setBranchPickerVisible(
                        when (stateHolder.state.loginType) {
                            LoginType.B2B, LoginType.B2C, LoginType.ENTERPRISE ->
                                !loginState.hasFixedBranch() && !availableBranches().isEmpty() && !branchInitialized
                            LoginType.VMP -> false
                        },
                    )
                    setDomainProgressVisible(false)
                    binding.editDomain.nextFocusDownId = 0
                    // Retry is shown for every login type except VMP.
                    setRetryVisible(
                        when (stateHolder.state.loginType) {
                            LoginType.B2B, LoginType.B2C, LoginType.ENTERPRISE -> true
                            LoginType.VMP -> false
                        },
                    )
                    binding.buttonDomainSubmit.visibility = View.GONE
                    setUsernameVisible(true)
                    setPasswordVisible(true)
                    setDomainHintVisible(false)
                    setForgotPasswordVisible(true)
                    setSignUpVisible(false)
                    // SSO options appear only when SSO is enabled in settings and the domain's SSO
                    // settings include a type.
                    if (!loginState.settings().ssoEnabled) {
                        binding.layoutSso.visibility = View.GONE
                    } else {
                        val ssoSettings = domainInfo?.ssoSettings
                        val ssoType = ssoSettings?.type
                        if (ssoSettings != null && ssoType != null) {
                            // SAML 2.0, LDAP and OpenID are the supported types; any other type
                            // hides both the SSO layout and its button and clears the button text.
                            val supported = ssoType == SsoType.SAML20 ||
                                ssoType == SsoType.LDAP ||
                                ssoType == SsoType.OPENID
                            binding.layoutSso.visibility = if (supported) View.VISIBLE else View.GONE
                            val buttonLoginSso = binding.buttonLoginSso
                            buttonLoginSso.visibility = View.VISIBLE
                            // The button label comes from the string resource that matches the SSO
                            // type.
                            when (ssoType) {
                                SsoType.SAML20 -> buttonLoginSso.text =
                                    buttonLoginSso.context.getString(R.string.button_sso_saml)
                                SsoType.LDAP -> buttonLoginSso.text =
                                    buttonLoginSso.context.getString(R.string.button_sso_ldap)
                                SsoType.OPENID -> buttonLoginSso.text =
                                    buttonLoginSso.context.getString(R.string.button_sso_openid)
                                else -> {
                                    buttonLoginSso.visibility = View.GONE
                                    buttonLoginSso.text = ""
                                }
                            }
                        } else {
                            binding.layoutSso.visibility = View.GONE
                        }
                    }
                    // Without SSO options the username field takes the focus
                    if (binding.layoutSso.visibility == View.GONE) {
                        binding.editUsername.requestFocus()
                    }
                }
                is LoginViewModel.LoginMode.SsoOnly -> {
                    // SSO-only mode reuses the domain form but hides the domain field, the submit
                    // button and the TorbeLio button; the error line shows only when the mode
                    // carries an error.
                    val loginError = screenMode.loginError
                    showDomainForm()
                    with(binding) {
                        editDomain.visibility = View.GONE
                        buttonDomainSubmit.visibility = View.GONE
                        buttonTorbeLio.visibility = View.GONE
                        errorMessage.visibility =
                            if (loginError != null) View.VISIBLE else View.GONE
                    }
                    // Retry appears only with a fixed domain and never for VMP; a fixed domain
                    // also enables login at once.
                    setRetryVisible(
                        when (stateHolder.state.loginType) {
                            LoginType.B2B -> loginState.hasFixedDomain()
                            LoginType.B2C -> loginState.hasFixedDomain()
                            LoginType.ENTERPRISE -> loginState.hasFixedDomain()
                            LoginType.VMP -> false
                        },
                    )
                    if (loginState.hasFixedDomain()) setLoginEnabled(true)
                }
                is LoginViewModel.LoginMode.SsoOnlyWithBranchSelection -> {
                    // Branch selection mode hides the keyboard, enables login and always shows the
                    // branch picker; retry visibility follows the same rule as in SsoOnly.
                    showDomainInfo(screenMode.domainInfo, wasLoginShown)
                    setEnterpriseHeaderVisible(stateHolder.state.loginType == LoginType.ENTERPRISE)
                    showDomainForm()
                    hideKeyboard()
                    setLoginEnabled(true)
                    with(binding) {
                        editDomain.visibility = View.GONE
                        buttonDomainSubmit.visibility = View.GONE
                        buttonTorbeLio.visibility = View.GONE
                    }
                    setRetryVisible(
                        when (stateHolder.state.loginType) {
                            LoginType.B2B, LoginType.B2C, LoginType.ENTERPRISE -> loginState.hasFixedDomain()
                            LoginType.VMP -> false
                        },
                    )
                    setBranchPickerVisible(true)
                }
            }
            // This runs for every mode so the password toggle icon matches the form just shown.
            updatePasswordToggleIcon()
        }
    }
}
