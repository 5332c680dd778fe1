/*
 * Casts a pair's first element to a login result, throwing otherwise.
 */
package app.login

import result.LoginResult

internal object ExtractLoginResult : (Pair<*, *>) -> LoginResult {

    override fun invoke(it: Pair<*, *>) = it.first as LoginResult
}
