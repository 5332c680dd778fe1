/*
 * Records pending as isLoggingIn and returns pending || loginEnabled, so the result is true while
 * a login is pending, even if login is disabled.
 */
package app.login

import kotlin.jvm.internal.Lambda
import login.LoginFragment

class LoadingFlagSetter(@JvmField val owner: LoginFragment) : Lambda<Boolean>(1), (Boolean) -> Boolean {
    override fun invoke(pending: Boolean): Boolean = owner.run {
        isLoggingIn = pending
        pending || loginEnabled
    }
}
