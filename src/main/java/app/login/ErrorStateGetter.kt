/*
 * Ignores its argument and returns the view model's initial login mode as stored.
 */
package app.login

import kotlin.jvm.internal.Lambda

class ErrorStateGetter(
    @JvmField val owner: LoginViewModel,
) : Lambda<LoginViewModel.LoginMode>(1), (Unit) -> LoginViewModel.LoginMode {
    override fun invoke(state: Unit): LoginViewModel.LoginMode =
        owner.initialLoginMode
}
