/*
 * Turns a login use-case outcome into one result the login screen acts on, and also names the
 * signed-out and SSO results its flow produces. Success and Accepted become SignedIn, a Completed
 * carrying domain JSON becomes DomainLoaded, Failure and Declined become Failure with the given
 * domain, and Loading becomes None.
 */
package result

import model.DomainInfo
import usecases.LoginError
import usecases.Resource

/** What a step of the login screen came to: a domain loaded, signed in, or why not. */
sealed class LoginResult {
    object None : LoginResult()
    data class DomainLoaded(val info: DomainInfo) : LoginResult()
    data class SsoRequested(val info: DomainInfo) : LoginResult()
    object SignedIn : LoginResult()
    data class SsoToken(val tokenAndUsername: String, val sessionCookie: String?) : LoginResult()
    data class SignedOut(val reason: String) : LoginResult()
    data class Failure(val error: LoginError?, val message: String? = null, val domain: DomainInfo? = null) : LoginResult()

    companion object {
        /** The login result of a use-case outcome. */
        fun of(resource: Resource, domain: DomainInfo? = null): LoginResult = when (resource) {
            // A Completed whose value is not domain JSON, including a null value, also counts as
            // signed in.
            Resource.Success, is Resource.Accepted -> SignedIn
            is Resource.Completed -> (resource.value as? com.ixnolor.android.core.platform.data.entities.generated.domain.DomainInfoJson)
                ?.let { DomainLoaded(DomainInfo(it)) } ?: SignedIn
            is Resource.Failure -> Failure(resource.error, domain = domain)
            is Resource.Declined -> Failure(null, resource.message, domain)
            Resource.Loading -> None
        }
    }
}
