package usecases

/**
 * Why a domain lookup or sign-in failed.
 */
sealed class LoginError {
    /** No domain was chosen (or pending) to connect to. */
    object MissingDomain : LoginError()

    /** The text given holds no usable domain name. */
    object InvalidDomain : LoginError()

    /** The server knows no such domain. */
    object DomainNotFound : LoginError()

    /** Wrong username or password, or an unknown or used token. */
    object InvalidCredentials : LoginError()
    /** No stored account to sign in with, or one with neither a password nor a token. */
    object NoAccount : LoginError()

    /** The server could not be reached. */
    data class Network(val cause: Throwable) : LoginError()

    /** The server answered with an error [status] and its [message]. */
    data class Server(val status: Int, val message: String?) : LoginError()
}
