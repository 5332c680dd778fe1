/*
 * Returns true only for B2B, B2C and VMP logins whose current mode is CredentialsEntry while the
 * initial mode is not SsoDisabled; enterprise logins always give false. On false the router
 * navigates back, and enterprise logins also reset the deep linker.
 */
package app.login

import config.LoginType
import kotlin.jvm.internal.Lambda

class LoadingVisibilityCheck(@JvmField val owner: LoginViewModel) : Lambda<Boolean>(1), (Unit) -> Boolean {
    override fun invoke(it: Unit): Boolean = when (owner.state.loginType) {
        LoginType.B2B, LoginType.B2C, LoginType.VMP ->
            owner.loginMode is LoginViewModel.LoginMode.CredentialsEntry &&
                owner.initialLoginMode !is LoginViewModel.LoginMode.SsoDisabled
        LoginType.ENTERPRISE -> false
    }.also { isComplete ->
        when {
            isComplete -> Unit
            else -> {
                with(owner) {
                    router.navigateBack()
                    if (state.loginType == LoginType.ENTERPRISE) deepLinker.reset()
                }
            }
        }
    }
}
