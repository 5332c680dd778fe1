/*
 * Enables or disables the fragment's domain submit button to match the given flag.
 */
package app.login

import kotlin.jvm.internal.Lambda
import login.LoginFragment

class SubmitEnabledSetter(
    @JvmField val owner: LoginFragment,
) : Lambda<Unit>(1), (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        owner.binding.buttonDomainSubmit.isEnabled = enabled
    }
}
