package mappers

import com.google.gson.JsonParser
import managers.DomainResult
import retrofit2.HttpException
import usecases.LoginError
import usecases.Resource
import java.io.IOException

/**
 * A domain lookup as a session step: a known domain completes with its info.
 */
fun DomainResult.toResource(): Resource = when (this) {
    is DomainResult.Found -> Resource.Completed(info)
    DomainResult.Invalid -> Resource.Failure(LoginError.InvalidDomain)
    is DomainResult.Failed -> error.toResource(notFound = LoginError.DomainNotFound)
}

/**
 * A failed server call as a session step: 401 is wrong credentials, 403 a refusal with the
 * server's message, 404 [notFound], other statuses a server error; no answer at all is a network
 * error. The server's message is read from the error body `{"message": ...}`.
 */
fun Throwable.toResource(notFound: LoginError = LoginError.DomainNotFound): Resource = when (this) {
    is HttpException -> {
        val message = serverMessage()
        when (code()) {
            401 -> Resource.Failure(LoginError.InvalidCredentials)
            403 -> Resource.Declined(message)
            404 -> Resource.Failure(notFound)
            else -> Resource.Failure(LoginError.Server(code(), message))
        }
    }
    is IOException -> Resource.Failure(LoginError.Network(this))
    else -> Resource.Failure(LoginError.Server(0, message))
}

/** The message of the server's error body `{"message": ...}`, when this is a server's answer that has one. */
fun Throwable.serverMessage(): String? = (this as? HttpException)?.serverMessage()

/** The server's message in this error's body `{"message": ...}`; null when it has none. */
fun HttpException.serverMessage(): String? = try {
    response()?.errorBody()?.string()?.let { body ->
        JsonParser.parseString(body).asJsonObject.get("message")?.takeUnless { it.isJsonNull }?.asString
    }
} catch (e: Exception) {
    message()
}
