/*
 * Applies the stored result to the fragment, then clears branchPickerShown; it is kept as a
 * deferred action that holds its own result.
 */
package app.login

import kotlin.jvm.internal.Lambda
import result.LoginResult

class LoginResultRetry(
    @JvmField val owner: LoginFragment,
    @JvmField val result: LoginResult,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() = owner.applyResult(result).also { owner.branchPickerShown = false }
}
