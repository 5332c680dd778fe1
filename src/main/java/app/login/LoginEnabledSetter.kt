/*
 * Enables or disables the fragment's login button to match the given flag.
 */
package app.login

import kotlin.jvm.internal.Lambda
import login.LoginFragment

class LoginEnabledSetter(
    @JvmField val owner: LoginFragment,
) : Lambda<Unit>(1), (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        owner.binding.buttonLogin.isEnabled = enabled
    }
}
