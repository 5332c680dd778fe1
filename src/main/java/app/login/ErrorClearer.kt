/*
 * Clears the state's user account whenever an error arrives; the throwable itself is ignored.
 */
package app.login

import kotlin.jvm.internal.Lambda

class ErrorClearer(
    @JvmField val owner: LoginViewModel,
) : Lambda<Unit>(1), (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        owner.state.userAccount = null
    }
}
