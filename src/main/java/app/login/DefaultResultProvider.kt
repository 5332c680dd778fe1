/*
 * Always yields LoginResult.None; one shared instance is exposed through the companion object, so
 * callers need not create their own.
 */
package app.login

import kotlin.jvm.internal.Lambda
import result.LoginResult

class DefaultResultProvider : Lambda<LoginResult>(1), (Unit) -> LoginResult {
    override fun invoke(provider: Unit): LoginResult = LoginResult.None

    companion object {
        @JvmField
        val INSTANCE: DefaultResultProvider = DefaultResultProvider()
    }
}
